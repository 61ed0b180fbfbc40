/*
 * Declares callbacks for an SMS login screen; unlike ILoginActivity, it extends no base view.
 */
package com.pridedex.interfaces.view

interface ILoginSmsActivity {
    fun requestLoginSmsResponse(success: Boolean, message: String = "")

    fun onLoginSmsSuccess()
    fun updateInfo(type: Int)
}
