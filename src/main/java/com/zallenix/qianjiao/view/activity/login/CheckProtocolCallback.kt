/*
 * Runs the given action only when the agreement answer is true, and otherwise does nothing.
 */
package com.zallenix.qianjiao.view.activity.login

import f7.Callback

class CheckProtocolCallback<T>(private val action: () -> Unit) : Callback<Boolean> {

    override fun onCallback(agreed: Boolean) {
        if (agreed) {
            action()
        }
    }

}
