/*
 * Serializes a parameter map to JSON through GsonUtils for request bodies.
 */
package com.pridedex.base.utils

import com.blankj.utilcode.util.GsonUtils

object JsonUtils {
    @JvmStatic
    fun paramsMap2Json(params: Map<String, Any?>): String = GsonUtils.toJson(params)
}
