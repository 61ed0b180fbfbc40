/*
 * Passes the boolean login result straight to onLoginSuccess and does no loading cleanup.
 */
package com.zallenix.qianjiao.view.activity.login

internal class Listener4LoginSuccess(private val loginActivity: LoginNewActivity) :
    (Boolean) -> Unit {
    override fun invoke(boolean: Boolean) {
        loginActivity.onLoginSuccess(boolean)
    }
}
