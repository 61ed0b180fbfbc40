/*
 * Stand-in for the XPopup library (not served by any registry): a popup is a view laid over the
 * activity's window, shown until dismissed. Only the members the app calls.
 */
package u6

import android.app.Activity
import android.content.Context
import android.view.View

class XPopup {
    class Builder(private val context: Context) {
        private var shadowBg = true

        fun hasShadowBg(hasShadowBg: Boolean) = apply { shadowBg = hasShadowBg }

        /**
         * The popups here never cover the status bar, so there is no shadow to draw over it.
         */
        fun hasStatusBarShadow(hasStatusBarShadow: Boolean) = this

        fun asCustom(popup: BasePopupView): BasePopupView = popup.apply {
            setBackgroundColor(if (shadowBg) 0x99000000.toInt() else 0)
        }

        /**
         * A confirm popup: title, content, a cancel button (unless hidden) and a confirm button.
         */
        fun i(
            title: CharSequence, content: CharSequence, cancelText: CharSequence, confirmText: CharSequence,
            confirmListener: OnConfirmListener, cancelListener: OnCancelListener, isHideCancel: Boolean,
        ): BasePopupView {
            val popup = BasePopupView(context as Activity)
            val cancel = popup.button(cancelText) { cancelListener.onCancel() }
            cancel.visibility = if (isHideCancel) View.GONE else View.VISIBLE
            popup.card(popup.text(title, 18f), popup.text(content, 15f), cancel,
                popup.button(confirmText) { confirmListener.onConfirm() })
            return asCustom(popup)
        }
    }
}

fun interface OnConfirmListener {
    fun onConfirm()
}

fun interface OnCancelListener {
    fun onCancel()
}
