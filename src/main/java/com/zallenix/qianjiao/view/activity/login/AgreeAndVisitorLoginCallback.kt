/*
 * On agreement, ticks the agree box and runs a visitor login while the shared loading indicator
 * shows, sending the result to the login screen.
 */
package com.zallenix.qianjiao.view.activity.login

import com.zallenix.qianjiao.utils.ConfigUtils
import f7.Callback

class AgreeAndVisitorLoginCallback<T>(
    private val loginActivity: LoginNewActivity
) : Callback<Boolean> {
    override fun onCallback(agreed: Boolean) {
        if (agreed) {
            loginActivity.cb_agree.isChecked = true

            ConfigUtils.startLoading("正在登录..")
            loginActivity.loginCodePresenter
                .loginByVisitor()
                .doOnError(ConsumerAdapter(VisitorLoginErrorToast(loginActivity)))
                .doFinally(VisitorStopLoading)
                .subscribe(
                    ConsumerAdapter(VisitorLoginSuccess(loginActivity)),
                    ConsumerAdapter(VisitorLoginFailureToast(loginActivity))
                )
        }
    }
}
