/*
 * Toasts a throwable's custom message on the login screen when an open-login call fails.
 */
package com.zallenix.qianjiao.view.activity.login

import com.pridedex.base.ext.showCustomMsg

internal class OpenLoginFailureToast(private val loginActivity: LoginNewActivity) :
    (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        loginActivity.showToast(it.showCustomMsg)
    }
}
