/*
 * Starts whichever activity the manifest names as launcher and runs the main looper for about
 * three seconds so startup work can finish. It then prints every visible text and renders the
 * window to a PNG.
 */
package com.zallenix.qianjiao

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.FileOutputStream
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start under Robolectric (README, ./start.sh): the manifest's launcher activity, with
 * the settings the command gives; prints what the first screen shows and saves a screenshot.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, launch).setup().get()
        // 300 rounds of idling with 10 ms sleeps let replies from other threads reach the main
        // looper.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        println("---- ${type.simpleName} shows:")
        printTexts(activity.window.decorView)
        val root = activity.window.decorView
        // Measured and laid out at exactly 1080 by 1920, so drawing has a size without a real
        // display.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The screenshot system property overrides the output path.
        val file = System.getProperty("screenshot") ?: "target/login-screen.png"
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("---- screenshot: $file")
    }

    private fun printTexts(view: View) {
        // Hidden views and their children are skipped; an empty text with a hint prints the hint
        // in parentheses, e.g. "EditText: (hint)".
        if (!view.isShown) return
        if (view is TextView && (view.text.isNotEmpty() || !view.hint.isNullOrEmpty())) {
            println("${view.javaClass.simpleName}: ${view.text.ifEmpty { "(${view.hint})" }}")
        }
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
