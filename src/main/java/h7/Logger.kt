package h7

import android.util.Log

/**
 * The app's log: a for errors, c for information.
 */
object Logger {
    private const val TAG = "qianjiao"

    @JvmStatic
    fun a(msg: String) {
        Log.e(TAG, msg)
    }

    @JvmStatic
    fun c(msg: String) {
        Log.i(TAG, msg)
    }
}
