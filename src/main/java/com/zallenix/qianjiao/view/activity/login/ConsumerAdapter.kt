package com.zallenix.qianjiao.view.activity.login

import io.reactivex.functions.Consumer

/**
 * Lets a Kotlin function be passed where Consumer is expected.
 */
internal class ConsumerAdapter<T>(private val function: (T) -> Unit) :
    Consumer<T> {
    override fun accept(t: T) {
        function(t)
    }
}
