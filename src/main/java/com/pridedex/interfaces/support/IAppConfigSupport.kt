/*
 * Server settings: settingFromLocal reads the cached copy, and getSettingFromRemote fetches and
 * reports through a callback.
 */
package com.pridedex.interfaces.support

import com.pridedex.interfaces.callback.IBaseCallback
import com.pridedex.interfaces.entities.SettingsResponse

interface IAppConfigSupport {
    val settingFromLocal: SettingsResponse?

    fun getSettingFromRemote(callback: IBaseCallback<SettingsResponse>)
}
