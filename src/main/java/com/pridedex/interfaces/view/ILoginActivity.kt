/*
 * Declares the callbacks a login screen receives: code-request and settings results, login and
 * visitor-login outcomes, version checks, temporary tokens and info-update prompts.
 */
package com.pridedex.interfaces.view

import com.pridedex.interfaces.base.IBaseView
import com.pridedex.interfaces.entities.LoginEntity
import com.pridedex.interfaces.entities.SettingsResponse
import com.pridedex.interfaces.entities.TemporaryTokenEntity

interface ILoginActivity : IBaseView {
    fun requestCodeResponse(success: Boolean, message: String = "")

    fun onAppVersionNumber(code: String)

    fun onAppVersionPermission()

    /**
     * settings may be null, for example on failure, and message defaults to an empty string, so
     * callers may pass only the flag and settings.
     */
    fun onSettingsResponse(
            success: Boolean,
            settings: SettingsResponse?, message: String = ""
    )

    fun onVisitorLoginSuccess(loginEntity: LoginEntity)

    fun onLoginSuccess(success: Boolean)

    fun loginResponse(message: String = "")

    fun startWxLogin()

    fun updateInfo(type: Int)
    fun updateInfoForRegister(type: Int)

    fun onTemporaryToken(temporaryTokenEntity: TemporaryTokenEntity)
}
