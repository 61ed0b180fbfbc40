/*
 * Navigates through ARouter by path, putting each parameter into the route's extras according to
 * its runtime type.
 */
package com.zallenix.qianjiao.support

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.pridedex.interfaces.router.IRouterManager
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RouterManager @Inject constructor() : IRouterManager {
    override fun routeToPath(context: Context?, path: String) = routeToPath(context, path, emptyMap())

    override fun routeToPath(context: Context?, path: String, params: Map<String, Any>) {
        val postcard = ARouter.getInstance().build(path)
        // Int and Boolean values keep their types, but any other value is sent as text. For
        // example, a Long 5 arrives as the string "5", so the target screen must read it as a
        // string.
        params.forEach { (key, value) ->
            when (value) {
                is Int -> postcard.withInt(key, value)
                is Boolean -> postcard.withBoolean(key, value)
                else -> postcard.withString(key, value.toString())
            }
        }
        postcard.navigation(context)
    }
}
