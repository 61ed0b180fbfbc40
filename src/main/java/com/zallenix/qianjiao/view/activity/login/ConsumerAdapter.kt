package com.zallenix.qianjiao.view.activity.login

import h8.g_2

/**
 * Lets a Kotlin function be passed where g_2 is expected.
 */
internal class ConsumerAdapter<T>(private val function: (T) -> Unit) :
    g_2<T> {
    override fun accept(t: T) {
        function(t)
    }
}
