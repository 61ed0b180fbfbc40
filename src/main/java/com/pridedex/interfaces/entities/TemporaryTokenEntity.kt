/*
 * Temporary-token reply holding rongyunToken and the user, both nullable.
 */
package com.pridedex.interfaces.entities

data class TemporaryTokenEntity(val rongyunToken: String? = null, val user: User? = null)
