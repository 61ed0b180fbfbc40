/*
 * Runs for 30 seconds in one-second ticks, keeping the send-code button disabled with a
 * seconds-left label, then enables it again.
 */
package com.zallenix.qianjiao.view.activity.login

import android.os.CountDownTimer
import io.rong.callkit.R

class SmsCountdownTimer(private val loginActivity: LoginNewActivity) : CountDownTimer(
    30000L,
    1000L
) {

    /**
     * Makes the button clickable and selected again so a new code can be requested.
     */
    override fun onFinish() {
        loginActivity.tv_get_sms_code.run {
            isClickable = true
            isSelected = true
            text = "发送验证码"
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        loginActivity.tv_get_sms_code.run {
            isClickable = false
            isSelected = false
            // Integer division floors the value, so 29,999 ms left shows as 29.
            text = loginActivity.getString(R.string.get_validate_code_again, millisUntilFinished / 1000)
        }
    }
}
