/*
 * Declares main-screen presenter calls for settings, unread counts, the rongyun connection,
 * multi-domain settings and log upload.
 */
package com.pridedex.interfaces.presenter

import com.pridedex.interfaces.base.IBasePresenter

interface IMainPresenter : IBasePresenter {
    fun requestSetting()
    fun updateUnRead()
    fun rongyunConnect(error: String)
    fun getSettingsMult(index: Int, domains: List<String>)
    fun uploadLog()
}
