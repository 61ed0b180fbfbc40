/*
 * Device endpoint payload holding a nullable deviceId.
 */
package com.pridedex.interfaces.entities

data class DeviceEntity(val deviceId: String? = null)
