/*
 * On a successful open login, stops both loading indicators before handing the result flag to
 * onLoginSuccess.
 */
package com.zallenix.qianjiao.view.activity.login

import com.zallenix.qianjiao.utils.ConfigUtils

internal class OpenLoginSuccessHandler(private val loginActivity: LoginNewActivity) :
    (Boolean) -> Unit {
    override fun invoke(boolean: Boolean) {
        loginActivity.stopLoading()
        ConfigUtils.stopLoading()
        loginActivity.onLoginSuccess(boolean)
    }
}
