/*
 * A name and text pair of strings, both nullable.
 */
package com.pridedex.interfaces.entities

data class SimpleEntity(val name: String? = null, val text: String? = null)
