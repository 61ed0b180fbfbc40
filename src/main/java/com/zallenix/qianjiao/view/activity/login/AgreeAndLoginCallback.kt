/*
 * Handles the answer to an agreement prompt: on yes, it sets up the license and share-trace state,
 * then repeats the login tap.
 */
package com.zallenix.qianjiao.view.activity.login

import f7.Callback

class AgreeAndLoginCallback<T>(
    private val loginActivity: LoginNewActivity
) : Callback<Boolean> {

    override fun onCallback(agreed: Boolean) {
        // A false answer does nothing and leaves the box unticked.
        if (agreed) {
            loginActivity.cb_agree.isChecked = true

            loginActivity.onLicenseAgree()
            loginActivity.initShareTrace()

            loginActivity.tv_login.performClick()
        }
    }
}
