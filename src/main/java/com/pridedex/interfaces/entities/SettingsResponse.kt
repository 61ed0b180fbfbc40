/*
 * Settings payload cached as JSON by AppConfigService. Gson fills fields by name, so renaming
 * prootocolUrl would stop it reading that key.
 */
package com.pridedex.interfaces.entities

data class SettingsResponse(
    val prootocolUrl: ProtocolUrl? = null,
    val systemUser: SystemUser? = null,
    val pictureIntimacyConfiguration: String? = null,
) {
    data class ProtocolUrl(val user: String? = null, val policy: String? = null)

    data class SystemUser(val id: String? = null, val name: String? = null, val avatar: String? = null)
}
