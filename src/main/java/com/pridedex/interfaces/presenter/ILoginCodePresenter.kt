/*
 * Declares the login-screen presenter calls: phone code, password, loginWx, token, visitor and
 * one-tap login, plus settings, device, nickname and customer-service actions. The login variants
 * return Single<Boolean> so callers subscribe for the outcome, while the other calls return
 * nothing.
 */
package com.pridedex.interfaces.presenter

import android.content.Context

import com.pridedex.interfaces.base.IBasePresenter

import io.reactivex.Single

interface ILoginCodePresenter : IBasePresenter {

    fun loginWx()

    fun loginPwd(phone: String, pwd: String)

    fun requestCode(phone: String)

    fun getSettings()

    /**
     * channel defaults to an empty string, so phone, code and inviteCode alone are enough; the
     * token overload below has no defaults and needs all three arguments.
     */
    fun login(phone: String, code: String, inviteCode: String, channel: String = ""): Single<Boolean>

    fun login(token: String, inviteCode: String, channel: String): Single<Boolean>

    fun loginByVisitor(): Single<Boolean>

    fun getTemporaryToken(channelId: String, channelType: String)

    fun updateDevice(channelId: String, channelType: String)

    //一键登录
    fun fastLogin(): Single<Boolean>

    fun customerService(context: Context)

    fun getNicknameAndSubmit(): Single<Boolean>

}
