/*
 * On agreement, ticks the agree box, sets up the license and share-trace state, then repeats the
 * tap on the send-code button.
 */
package com.zallenix.qianjiao.view.activity.login

import f7.Callback

class AgreeAndSmsLoginCallback<T : Any>(
    private val loginActivity: LoginNewActivity
) : Callback<Boolean> {
    override fun onCallback(agreed: Boolean) {
        if (agreed) {
            loginActivity.cb_agree.isChecked = true

            loginActivity.onLicenseAgree()
            loginActivity.initShareTrace()

            loginActivity.tv_get_sms_code.performClick()
        }
    }
}
