package com.pridedex.base.utils

import android.os.SystemClock
import com.blankj.utilcode.util.SPStaticUtils

object ThrottleUtils {
    private const val TAP_INTERVAL = 800L
    private var lastTap: Long? = null

    /**
     * True for a tap that comes too soon after the last accepted one.
     */
    @JvmStatic
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        val last = lastTap
        if (last != null && now - last in 0 until TAP_INTERVAL) {
            return true
        }
        lastTap = now
        return false
    }

    /**
     * True when interval ms have passed since the last time this returned true for key (kept
     * across starts).
     */
    @JvmStatic
    fun hasIntervalPassed(key: String, interval: Long): Boolean {
        val now = System.currentTimeMillis()
        val last = SPStaticUtils.getLong("throttle_$key", -1L)
        if (last >= 0 && now - last < interval) {
            return false
        }
        SPStaticUtils.put("throttle_$key", now)
        return true
    }
}
