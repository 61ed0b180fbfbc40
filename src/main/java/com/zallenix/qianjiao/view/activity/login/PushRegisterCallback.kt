/*
 * Logs the outcome of push registration: the code and message on failure, or the device token on
 * success.
 */
package com.zallenix.qianjiao.view.activity.login

import com.umeng.message.api.UPushRegisterCallback
import h7.Logger

class PushRegisterCallback : UPushRegisterCallback {
    override fun onFailure(code: String, msg: String) {
        Logger.error("PushAgent-->  code:" + code + "  msg:" + msg)
    }

    override fun onSuccess(deviceToken: String) {
        Logger.info("PushAgent-->  deviceToken:$deviceToken")
    }

}
