package com.zallenix.qianjiao.view.activity.login

import com.zallenix.qianjiao.utils.ConfigUtils

internal object VisitorStopLoading : h8.a_2 {
    /**
     * Holds no activity reference, so this single object can be shared.
     */
    override fun run() {
        ConfigUtils.stopLoading()
    }
}
