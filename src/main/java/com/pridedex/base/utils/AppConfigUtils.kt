package com.pridedex.base.utils

import android.content.pm.PackageManager
import com.pridedex.base.mvp.BaseApplication

/**
 * The build's settings: a manifest meta-data value, unless a system property of the same
 * meaning is set (the start command and tests set them).
 */
object AppConfigUtils {
    @JvmStatic
    fun getChannel(): String = setting("app.channel", "APP_CHANNEL")

    @JvmStatic
    fun getChannelId(): String = setting("app.channel.id", "APP_CHANNEL_ID")

    @JvmStatic
    fun getBaseUrl(): String = setting("api.base.url", "API_BASE_URL")

    private fun setting(property: String, metaName: String): String {
        System.getProperty(property)?.let { return it }
        val context = BaseApplication.getAppContext()
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.get(metaName)?.toString() ?: ""
    }
}
