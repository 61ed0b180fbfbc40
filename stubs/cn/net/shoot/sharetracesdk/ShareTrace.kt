/*
 * Stand-in for the install-attribution SDK (not served by any registry): this install's params,
 * such as "invitationCode=AB12&channel=7", are the setting "sharetrace.params" (a system
 * property); without it the trace answers onError.
 */
package cn.net.shoot.sharetracesdk

import android.app.Application

class AppData(val paramsData: String?) {
    override fun toString() = "AppData(paramsData=$paramsData)"
}

interface ShareTraceInstallListener {
    fun onInstall(data: AppData?)

    fun onError(code: Int, msg: String?)
}

object ShareTrace {
    /**
     * The stand-in reads a setting, so there is nothing to set up.
     */
    @JvmStatic
    fun init(application: Application) {}

    @JvmStatic
    fun getInstallTrace(listener: ShareTraceInstallListener) {
        val params = System.getProperty("sharetrace.params")
        if (params.isNullOrEmpty()) {
            listener.onError(-1, "no install params for this install")
        } else {
            listener.onInstall(AppData(params))
        }
    }
}
