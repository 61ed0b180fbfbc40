/*
 * Stand-in for the WeChat sign-in service (its SDK is not served by any registry): ready after
 * initService; the WeChat app is not installed here (only a test's own call sets installed), and
 * since sign-in can't be had, login() reports its start, then its failure.
 */
package com.zallenix.qianjiao.support

import com.jeremyliao.liveeventbus.LiveEventBus
import com.pridedex.interfaces.support.IWxSupport
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class WxService @Inject constructor() : IWxSupport {
    private var initialized = false
    var installed = false

    override fun login() {
        LiveEventBus.get<Boolean>("key_wx_login_start").post(true)
        LiveEventBus.get<Boolean>("key_wx_login_failed").postDelay(true, 500)
    }

    override fun isWechatInit() = initialized

    override fun isWechatInstall() = installed

    override fun initService() {
        initialized = true
    }
}
