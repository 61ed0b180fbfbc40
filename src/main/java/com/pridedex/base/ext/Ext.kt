package com.pridedex.base.ext

import java.io.IOException

/**
 * A message a user can read: the throwable's own message, or a network notice for I/O failures.
 */
val Throwable.showCustomMsg: String
    get() = when {
        this is IOException -> "网络连接失败，请稍后重试"
        message.isNullOrBlank() -> "请求失败，请稍后重试"
        else -> message!!
    }

/**
 * This string, or fallback when it is blank or the text "null".
 */
infix fun String.transform(fallback: String): String =
    if (isBlank() || this == "null") fallback else this
