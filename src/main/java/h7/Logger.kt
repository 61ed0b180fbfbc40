package h7

import android.util.Log

/**
 * The app's log: errors and information.
 */
object Logger {
    private const val TAG = "qianjiao"

    @JvmStatic
    fun error(msg: String) {
        Log.e(TAG, msg)
    }

    @JvmStatic
    fun info(msg: String) {
        Log.i(TAG, msg)
    }
}
