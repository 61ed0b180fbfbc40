package com.zallenix.qianjiao.manager

import android.content.Context
import h7.Logger

/**
 * Analytics events. The analytics host is not reachable here, so each event goes to the app's log.
 */
object CustomUMengLogManger {
    @JvmStatic
    fun onEvent(context: Context, event: String, params: Map<String, Any?>) {
        Logger.info("UMeng event $event $params")
    }
}
