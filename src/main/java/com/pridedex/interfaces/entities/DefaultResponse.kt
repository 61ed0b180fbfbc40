/*
 * Reply payload holding only a token, empty by default.
 */
package com.pridedex.interfaces.entities

data class DefaultResponse(val token: String = "")
