/*
 * Profile reply; LoginService.updateUserInfo copies its nickname, sex and avatar.
 */
package com.pridedex.interfaces.entities

data class ClientEntity(
    val id: String? = null,
    val nickname: String? = null,
    val sex: Int = 0,
    val avatar: String? = null,
    val phone: String? = null,
)
