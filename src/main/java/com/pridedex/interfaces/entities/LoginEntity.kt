/*
 * Login payload; onLoginSuccess keeps its token and user, substituting defaults for null.
 */
package com.pridedex.interfaces.entities

data class LoginEntity(val token: String? = null, val user: User? = null)
