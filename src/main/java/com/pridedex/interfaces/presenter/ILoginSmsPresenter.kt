/*
 * Declares the presenter calls for an SMS login screen: request a code, log in, fetch a nickname,
 * and open customer service.
 */
package com.pridedex.interfaces.presenter

import android.content.Context

import com.pridedex.interfaces.base.IBasePresenter

import io.reactivex.Single

interface ILoginSmsPresenter : IBasePresenter {
    /**
     * inviteCode and channel both default to empty strings, so phone and code alone suffice.
     */
    fun login(phone: String, code: String, inviteCode: String = "", channel: String = ""): Single<Boolean>

    fun customerService(context: Context)

    fun requestCode(phone: String)

    fun getNicknameAndSubmit(): Single<Boolean>
}
