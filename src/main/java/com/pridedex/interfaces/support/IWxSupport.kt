/*
 * Login and setup hooks; AppModule binds it to WxService.
 */
package com.pridedex.interfaces.support

interface IWxSupport {
    fun login()

    fun isWechatInit(): Boolean

    fun isWechatInstall(): Boolean

    fun initService()
}
