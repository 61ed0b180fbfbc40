/*
 * Latest version reply; UpdateAppService compares versionCode with the installed code.
 */
package com.pridedex.interfaces.entities

data class AppVersionEntity(val versionName: String = "", val versionCode: Int = 0)
