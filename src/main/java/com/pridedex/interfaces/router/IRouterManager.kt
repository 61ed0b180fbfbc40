/*
 * Navigation by route path, optionally with parameters; RouterManager implements it with ARouter.
 */
package com.pridedex.interfaces.router

import android.content.Context

interface IRouterManager {
    fun routeToPath(context: Context?, path: String)

    fun routeToPath(context: Context?, path: String, params: Map<String, Any>)
}
