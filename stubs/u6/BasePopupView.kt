/*
 * Stand-in for XPopup's popup view (see XPopup.kt): a full-window overlay with a centred card.
 */
package u6

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

open class BasePopupView(val activity: Activity) : FrameLayout(activity) {
    val isShow: Boolean
        get() = parent != null

    init {
        isClickable = true
    }

    open fun show(): BasePopupView {
        if (!isShow) {
            (activity.window.decorView as ViewGroup).addView(this, -1, -1)
        }
        return this
    }

    open fun dismiss() {
        (parent as? ViewGroup)?.removeView(this)
    }

    /**
     * Lays views out top to bottom on a white card in the middle of the window.
     */
    fun card(vararg views: View): LinearLayout {
        val card = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            setPadding(48, 48, 48, 48)
        }
        views.forEach { card.addView(it, -1, -2) }
        addView(card, LayoutParams(-1, -2, Gravity.CENTER).apply { setMargins(60, 0, 60, 0) })
        return card
    }

    fun text(text: CharSequence, size: Float) = TextView(context).apply {
        this.text = text
        textSize = size
        setTextColor(Color.BLACK)
        setPadding(0, 12, 0, 12)
    }

    /**
     * A button that dismisses the popup, then runs onClick.
     */
    fun button(text: CharSequence, onClick: () -> Unit) = Button(context).apply {
        this.text = text
        setOnClickListener {
            dismiss()
            onClick()
        }
    }
}
