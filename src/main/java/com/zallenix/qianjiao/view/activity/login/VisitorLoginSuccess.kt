/*
 * Forwards the visitor login result to onLoginSuccess, while the doFinally step stops the loading
 * indicator.
 */
package com.zallenix.qianjiao.view.activity.login

internal class VisitorLoginSuccess(private val loginActivity: LoginNewActivity) :
    (Boolean) -> Unit {
    override fun invoke(boolean: Boolean) {
        loginActivity.onLoginSuccess(boolean)
    }
}
