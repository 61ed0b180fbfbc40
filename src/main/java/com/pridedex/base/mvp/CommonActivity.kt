/*
 * Base screen that asks the application to fill its injected fields before super.onCreate runs,
 * and offers short toasts and a full-window loading overlay. startLoading first removes any
 * overlay already shown, then adds a translucent text view over the decor view. stopLoading
 * detaches the overlay and does nothing when none is shown.
 */
package com.pridedex.base.mvp

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the screens: injection, toasts and a loading indicator over the screen.
 */
open class CommonActivity : AppCompatActivity() {
    val mHandler = Handler(Looper.getMainLooper())
    private var loadingView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        (application as BaseApplication).inject(this)
        super.onCreate(savedInstanceState)
    }

    fun showToast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    fun startLoading() = startLoading("加载中...")

    fun startLoading(msg: String) {
        stopLoading()
        loadingView = TextView(this).apply {
            text = msg
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(0x88000000.toInt())
            // Being clickable makes the overlay consume taps, so they don't reach the views
            // beneath it.
            isClickable = true
        }
        (window.decorView as ViewGroup).addView(loadingView, -1, -1)
    }

    fun stopLoading() {
        loadingView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        loadingView = null
    }
}
