/*
 * Records the outcome of a one-key login as an analytics event, with one event name per outcome
 * and no parameters.
 */
package com.zallenix.qianjiao.utils

import android.app.Activity
import com.zallenix.qianjiao.manager.CustomUMengLogManger

class MobclickAgentUtils(private val activity: Activity) {
    fun handleOneClickLoginFailed() {
        CustomUMengLogManger.onEvent(activity, "one_click_login_failed", emptyMap())
    }

    fun handleOneClickLoginSuccessful() {
        CustomUMengLogManger.onEvent(activity, "one_click_login_successful", emptyMap())
    }
}
