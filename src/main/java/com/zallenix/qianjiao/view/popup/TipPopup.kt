/*
 * Builds the card once, at construction; the callback gets true or false depending on the button,
 * and the context must be an Activity or the cast throws.
 */
package com.zallenix.qianjiao.view.popup

import android.app.Activity
import android.content.Context
import f7.Callback
import u6.BasePopupView

/**
 * The agreement prompt: agreeing calls back true, disagreeing false.
 */
class TipPopup(context: Context, callback: Callback<Boolean?>) : BasePopupView(context as Activity) {
    init {
        card(
            text("用户协议与隐私政策", 18f),
            text("请阅读并同意《用户协议》和《隐私政策》后继续使用。", 15f),
            button("同意") { callback.onCallback(true) },
            button("不同意") { callback.onCallback(false) },
        )
    }
}
