package com.zallenix.qianjiao.view.popup

import android.app.Activity
import android.content.Context
import android.webkit.WebView
import u6.BasePopupView

/**
 * An agreement page in a popup; closing it calls onClose.
 */
class WebviewPopup(context: Context, url: String, onClose: () -> Unit) : BasePopupView(context as Activity) {
    val webView = WebView(context)

    init {
        webView.loadUrl(url)
        card(webView, button("关闭", onClose))
    }
}
