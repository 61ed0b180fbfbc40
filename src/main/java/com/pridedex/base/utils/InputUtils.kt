package com.pridedex.base.utils

object InputUtils {
    private val PHONE = Regex("^1[3-9]\\d{9}$")

    /**
     * A mainland mobile number: 11 digits, starting 13 to 19.
     */
    @JvmStatic
    fun isPhoneNum(phone: String): Boolean = PHONE.matches(phone)
}
