/*
 * Declares settings-screen presenter calls that read and update settings, skin and city switches,
 * certification status, cancellation and customer service.
 */
package com.pridedex.interfaces.presenter

import android.content.Context

import com.pridedex.interfaces.base.IBasePresenter

interface ISettingPresenter : IBasePresenter {
    fun customerService(context: Context)

    fun updateSetting(map: MutableMap<String, Boolean>)

    fun getSettings()
    
    fun requestSkinSwitch()

    fun requestSkinSetting()
        
    fun getCitySwitch()

    fun setCitySwitch(city: Int)

    fun getCertifyStatus()

    fun cancellation()
}
