/*
 * Session user; LoginService treats a non-empty password as visitor mode.
 */
package com.pridedex.interfaces.entities

data class User(
    val id: String? = null,
    val password: String? = null,
    val nickname: String? = null,
    val sex: Int = 0,
    val avatar: String? = null,
    val phone: String? = null,
)
