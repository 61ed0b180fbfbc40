/*
 * Stand-in for the push SDK (not served by any registry): registering gives this device a token
 * of its own, kept across starts. No push server is reachable here.
 */
package com.umeng.message

import android.content.Context
import com.blankj.utilcode.util.SPStaticUtils
import com.umeng.message.api.UPushRegisterCallback
import h7.Logger
import java.util.UUID

class PushAgent private constructor() {
    fun register(callback: UPushRegisterCallback) {
        val token = SPStaticUtils.getString(KEY).ifEmpty {
            UUID.randomUUID().toString().replace("-", "").also { SPStaticUtils.put(KEY, it) }
        }
        callback.onSuccess(token)
    }

    fun onAppStart() {
        Logger.info("PushAgent--> app start")
    }

    companion object {
        private const val KEY = "push_device_token"
        private val instance = PushAgent()

        @JvmStatic
        fun getInstance(context: Context): PushAgent = instance
    }
}
