/*
 * Stand-in for the push SDK's register callback (see PushAgent.kt).
 */
package com.umeng.message.api

interface UPushRegisterCallback {
    fun onSuccess(deviceToken: String)

    fun onFailure(s: String, s1: String)
}
