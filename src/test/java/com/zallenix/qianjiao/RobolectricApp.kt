package com.zallenix.qianjiao

import com.blankj.utilcode.util.SPStaticUtils

/**
 * The app as Robolectric starts it. On a device ARouter finds its route classes by scanning the
 * dex files; here they come from the cache ARouter itself writes after such a scan. Each start is
 * a fresh install: what blankj's cached preferences kept from an earlier test is cleared.
 */
class RobolectricApp : App() {
    override fun onCreate() {
        val info = packageManager.getPackageInfo(packageName, 0)
        val routes = "com.alibaba.android.arouter.routes.ARouter$$"
        getSharedPreferences("SP_AROUTER_CACHE", MODE_PRIVATE).edit()
            .putString("LAST_VERSION_NAME", info.versionName)
            .putInt("LAST_VERSION_CODE", info.versionCode)
            .putStringSet("ROUTER_MAP", setOf(routes + "Root$\$arouterapi", routes + "Providers$\$arouterapi", routes + "Root$\$app"))
            .commit()
        super.onCreate()
        SPStaticUtils.clear()
    }
}
