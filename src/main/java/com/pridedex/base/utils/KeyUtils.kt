package com.pridedex.base.utils

import java.util.UUID

object KeyUtils {
    /**
     * A new random 32-character hex key for each request.
     */
    @JvmStatic
    fun randomKey(): String = UUID.randomUUID().toString().replace("-", "")
}
