/*
 * Stand-in for the device-identifier SDK (not served by any registry): identifiers from what this
 * device has, null where it has none.
 */
package m3

import android.content.Context
import android.telephony.TelephonyManager

object d {
    /** IMEI, when the phone permission is granted and there is one. */
    @JvmStatic
    fun b(context: Context): String? = try {
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).imei
    } catch (e: SecurityException) {
        null
    }

    /** OAID: a device without the advertising-id provider has none. */
    @JvmStatic
    fun c(context: Context): String? = null
}
