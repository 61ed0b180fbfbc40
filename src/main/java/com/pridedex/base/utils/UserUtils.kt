package com.pridedex.base.utils

import android.os.Build
import com.blankj.utilcode.util.SPStaticUtils

object UserUtils {
    @JvmStatic
    fun getBrand(): String? = Build.BRAND

    /**
     * The system user's id that the settings stored under "system_user_id".
     */
    @JvmStatic
    fun getSystemUserId(): String? = SPStaticUtils.getString("system_user_id")
}
