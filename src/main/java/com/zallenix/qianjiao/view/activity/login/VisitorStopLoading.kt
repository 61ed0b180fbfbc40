/*
 * A single shared Action that hides the app-wide loading indicator, run as visitor login's
 * doFinally step.
 */
package com.zallenix.qianjiao.view.activity.login

import com.zallenix.qianjiao.utils.ConfigUtils

internal object VisitorStopLoading : io.reactivex.functions.Action {
    override fun run() {
        ConfigUtils.stopLoading()
    }
}
