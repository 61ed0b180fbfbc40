/*
 * Sorts permissions into granted, still askable, or refused for good, and stores a
 * "permission_asked_" flag in shared preferences for each permission it requests. checkPermissions
 * depends on that flag because the system's rationale flag is false both before a first request
 * and after "don't ask again". A denied permission without the flag therefore counts as askable.
 */
package com.pridedex.base.utils

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SPStaticUtils

object PermissionUtils {
    interface PermissionListener {
        fun onUserHasAlreadyTurnedDown(vararg permission: String)

        fun onUserHasAlreadyTurnedDownAndDontAsk(vararg permission: String)

        fun onHasPermission()
    }

    /**
     * Tells which case the permissions are in: all granted; not granted and may be asked (never
     * asked, or refused before); or refused with "don't ask again".
     */
    @JvmStatic
    fun checkPermissions(activity: Activity, permissions: Array<String>, listener: PermissionListener) {
        val denied = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }.toTypedArray()
        when {
            denied.isEmpty() -> listener.onHasPermission()
            // One askable permission is enough to report the whole denied set as askable. The
            // don't-ask branch runs only when every denied permission has been asked and shows no
            // rationale.
            denied.any { !SPStaticUtils.getBoolean("permission_asked_$it") ||
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, it) } ->
                listener.onUserHasAlreadyTurnedDown(*denied)
            else -> listener.onUserHasAlreadyTurnedDownAndDontAsk(*denied)
        }
    }

    @JvmStatic
    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) {
        permissions.forEach { SPStaticUtils.put("permission_asked_$it", true) }
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }
}
