/*
 * Version checks and the prompt's permission note; UpdateAppService implements it.
 */
package com.pridedex.interfaces.support

interface IUpdateAppSupport {
    fun getVersionCode()

    fun getUpdateVersionLogin()

    fun isShow(): Boolean

    fun showAccredit()

    fun hideAccredit()
}
