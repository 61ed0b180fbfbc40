/*
 * Toasts a throwable's custom message on the login screen when visitor login errors.
 */
package com.zallenix.qianjiao.view.activity.login

import com.pridedex.base.ext.showCustomMsg

internal class VisitorLoginErrorToast(private val loginActivity: LoginNewActivity) :
    (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        loginActivity.showToast(it.showCustomMsg)
    }
}
