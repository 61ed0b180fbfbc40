/*
 * On agreement, ticks the agree box and routes to the phone-login page, passing along the login
 * screen's temporary token.
 */
package com.zallenix.qianjiao.view.activity.login

import com.blankj.utilcode.util.ActivityUtils
import f7.Callback

class AgreeAndPhoneLoginCallback<T>(
    private val loginActivity: LoginNewActivity
) : Callback<Boolean> {

    override fun onCallback(agreed: Boolean) {
        if (agreed) {
            loginActivity.cb_agree.isChecked = true
            // Navigation starts from the topmost activity, which need not be the login screen
            // itself.
            loginActivity.routerService.routeToPath(
                ActivityUtils.getTopActivity(),
                "/ui/login/phone",
                mapOf("temporaryToken" to loginActivity.temporaryToken)
            )
        }
    }

}
