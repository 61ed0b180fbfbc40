/*
 * A signUrl and localPath pair of strings, both nullable.
 */
package com.pridedex.interfaces.entities

data class CoverEntity(val signUrl: String? = null, val localPath: String? = null)
