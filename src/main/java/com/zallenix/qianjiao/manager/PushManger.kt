package com.zallenix.qianjiao.manager

import android.content.Context
import com.umeng.message.PushAgent
import com.zallenix.qianjiao.view.activity.login.PushRegisterCallback

object PushManger {
    /**
     * Registers this device with the push service, logging the result.
     */
    @JvmStatic
    fun init(context: Context) {
        PushAgent.getInstance(context).register(PushRegisterCallback())
    }
}
