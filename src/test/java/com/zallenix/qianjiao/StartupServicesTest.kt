/*
 * Drives the login screen through its startup work and checks the results in blankj's preferences,
 * in the server's last request bodies and in the activity's services. Each test launches the login
 * activity for a channel and uses await for results that arrive later, before asserting. Tests
 * that need install params or a newer version set them before launching.
 */
package com.zallenix.qianjiao

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import com.blankj.utilcode.util.SPStaticUtils
import com.zallenix.qianjiao.support.ImService
import com.zallenix.qianjiao.view.activity.login.LoginPhoneActivity_
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class StartupServicesTest : AppTest() {
    @Test
    fun agreeingRegistersPushAndStoresDeviceProbes() {
        val activity = launchLogin("huawei")
        // The agreement prompt follows the fast-login tap, and the push token and the probes are
        // expected only once 同意 has been tapped.
        activity.tv_fast_login.performClick()
        findText(activity, "同意")!!.performClick()
        assertTrue(SPStaticUtils.getString("push_device_token").isNotEmpty())
        // The probes land later, so the test waits for phone_is_root before checking the keys
        // stored alongside it.
        await("the device probes") { SPStaticUtils.contains("phone_is_root") }
        assertTrue(SPStaticUtils.contains("phone_mac"))
        assertTrue(SPStaticUtils.contains("throttle_is_root"))
    }

    @Test
    fun installTraceOnOfficialChannelIsStoredAndSent() {
        // The bare ref piece and the trailing & must not stop invitationCode=AB12 and channel=7
        // from being read.
        System.setProperty("sharetrace.params", "invitationCode=AB12&ref&channel=7&")
        val activity = launchLogin("official")
        assertEquals("AB12", SPStaticUtils.getString("sharetrace_invite_code"))
        assertEquals("7", SPStaticUtils.getString("sharetrace_invite_channel_id"))
        // The channel read from the trace must also reach /api/device as channel_id.
        await("device registration") { server.lastBodies["/api/device"]?.get("channel_id")?.asString == "7" }
        activity.tv_fast_login.performClick()
        await("the login") { activity.isFinishing }
        val login = server.lastBodies["/api/login"]!!
        assertEquals("AB12", login["invitationCode"].asString)
        assertEquals("7", login["channelId"].asString)

        // On a second start with cleared preferences, the stored invite code must follow the new
        // params, CD34.
        SPStaticUtils.clear()
        System.setProperty("sharetrace.params", "invitationCode=CD34&")
        start<LoginPhoneActivity_>(Intent(RuntimeEnvironment.getApplication(), LoginPhoneActivity_::class.java))
        assertEquals("CD34", SPStaticUtils.getString("sharetrace_invite_code"))
    }

    @Test
    fun deviceIdAndTemporaryImTokenAreKeptAndSent() {
        val activity = launchLogin("official")
        await("the device id and IM token") {
            SPStaticUtils.getString("deviceChannelRelativeId").isNotEmpty() && activity.temporaryToken.isNotEmpty()
        }
        // ImService must have been initialised with the temporary token the activity fetched.
        assertEquals(activity.temporaryToken, (activity.imService as ImService).token)
        activity.tv_fast_login.performClick()
        await("the login") { activity.isFinishing }
        // Login must send the stored device id.
        assertEquals(SPStaticUtils.getString("deviceChannelRelativeId"), server.lastBodies["/api/login"]!!["deviceId"].asString)
    }

    @Test
    fun newerVersionShowsUpdatePromptAndStoragePermissionBranches() {
        server.latestVersionName = "1.1.0"
        server.latestVersionCode = 2
        val activity = launchLogin("official")
        await("the update prompt") { activity.appVersionService.isShow() }
        idle()
        val note = findText(activity, "发现新版本 1.1.0")!!.parent as android.view.ViewGroup
        // The test treats the second child of the prompt text's parent as the storage-permission
        // notice, which stays hidden while the request is pending.
        val accredit = note.getChildAt(1)
        // Robolectric records a permission request as a started activity that carries the
        // requested names.
        val asked = shadowOf(activity).nextStartedActivity
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asked.action)
        val permissions = asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
        assertEquals(View.GONE, accredit.visibility)

        // Both permissions are denied here (-1 is PERMISSION_DENIED), so the notice appears.
        activity.onRequestPermissionsResult(4, permissions, intArrayOf(-1, -1))
        assertEquals(View.VISIBLE, accredit.visibility)
        // After the notice is hidden by hand, asking again while still denied must show it again.
        activity.appVersionService.hideAccredit()
        activity.onAppVersionPermission()
        assertEquals(View.VISIBLE, accredit.visibility)

        // Once both storage permissions are granted, the same call hides the notice.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        activity.onAppVersionPermission()
        assertEquals(View.GONE, accredit.visibility)
    }

    @Test
    fun presenterCallsReachTheirResults() {
        val activity = launchLogin("official")
        activity.loginCodePresenter.getSettings()
        await("the settings") { activity.imService.pictureIntimacyConfiguration == "10" }

        var fast: Boolean? = null
        activity.loginCodePresenter.fastLogin().subscribe({ fast = it }, {})
        await("the device login") { fast == true }
        val deviceUser = activity.loginService.userId
        assertTrue(deviceUser.isNotEmpty())

        // The visitor login must replace the device user, and its id and password are reused for
        // the password logins below.
        activity.loginCodePresenter.loginByVisitor().subscribe({}, {})
        await("the visitor login") { activity.loginService.userId != deviceUser }
        val visitor = activity.loginService.client
        activity.loginService.logout()
        // The wrong password comes first, and only the final state is awaited: the visitor signed
        // in with a token.
        activity.loginCodePresenter.loginPwd(visitor.id!!, "wrong")
        activity.loginCodePresenter.loginPwd(visitor.id!!, visitor.password!!)
        await("the password login") { activity.loginService.userId == visitor.id }
        assertFalse(activity.loginService.token.isEmpty())
        assertNotNull(server.lastBodies["/api/login"])
    }
}
