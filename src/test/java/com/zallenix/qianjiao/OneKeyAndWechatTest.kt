/*
 * Tests the one-key login page and WeChat login. Setting onekey.sim before launch makes the
 * one-key page appear instead of the phone form; its widgets come from ConfigUtils.getConfig, so
 * the tests find them by text. The WeChat test builds the activity step by step to check that a
 * tap before start initializes the WeChat service, then marks WeChat installed to check the
 * loading state and the fallback.
 */
package com.zallenix.qianjiao

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import com.zallenix.qianjiao.support.WxService
import io.rong.callkit.R
import com.zallenix.qianjiao.view.activity.MainActivity
import com.zallenix.qianjiao.view.activity.login.LoginNewActivity_
import com.zallenix.qianjiao.view.activity.login.LoginPhoneActivity_
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.Duration
import org.robolectric.Shadows.shadowOf

class OneKeyAndWechatTest : AppTest() {
    /**
     * Shown on the page with only its first three and last four digits: 139****5678.
     */
    private val sim = "13912345678"

    @Test
    fun oneKeyPageLogsTheSimNumberIn() {
        val activity = launchLogin("official", sim)
        assertEquals(View.GONE, activity.cl_phone_login.visibility)
        assertNotNull(findText(activity, "139****5678"))
        (findText(activity, "我已阅读并同意用户协议和隐私政策") as CheckBox).isChecked = true
        // The tick made on the page's box reaches the screen's own agreement box through the
        // listener.
        assertTrue(activity.cb_agree.isChecked)
        findText(activity, "本机号码一键登录")!!.performClick()
        await("main") { activity.isFinishing }
        assertEquals(sim, activity.loginService.client.phone)
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun oneKeyPageAsksForAgreementAndFallsBack() {
        val activity = launchLogin("official", sim)
        findText(activity, "本机号码一键登录")!!.performClick()
        // Tapping login while unticked shows the privacy layout; its user agreement link opens a
        // popup with a close button.
        findText(activity, "请先阅读并同意以下协议")!!
        findText(activity, "《用户协议》")!!.performClick()
        assertNotNull(findText(activity, "关闭"))

        // Without the SIM property, the retry after agreeing fails: the page closes and the phone
        // form shows.
        System.clearProperty("onekey.sim")
        findText(activity, "同意")!!.performClick()
        findText(activity, "本机号码一键登录")!!.performClick()
        assertEquals(View.VISIBLE, activity.cl_phone_login.visibility)
        assertNull(findText(activity, "本机号码一键登录"))

        System.setProperty("onekey.sim", sim)
        val other = launchLogin("official", sim)
        findText(other, "其他手机号登录")!!.performClick()
        // Other-number login ticks agreement and opens the phone login screen; the page's close
        // button then finishes the login screen.
        assertTrue(other.cb_agree.isChecked)
        assertEquals(LoginPhoneActivity_::class.java.name, nextStarted()!!.component!!.className)
        findText(other, "关闭")!!.performClick()
        assertTrue(other.isFinishing)
    }

    @Test
    fun wechatLoginInitsPromptsInstallThenStartsAndFallsBack() {
        System.setProperty("app.channel", "official")
        // Only created, not started, so the first tap happens before start and resume.
        val controller = build(LoginNewActivity_::class.java).create()
        val activity = controller.get()
        assertFalse(activity.wxService.isWechatInit())
        activity.findViewById<View>(R.id.tv_wechat_login).performClick()
        assertTrue(activity.wxService.isWechatInit())

        controller.start().resume().visible()
        activity.findViewById<View>(R.id.tv_wechat_login2).performClick()
        // With WeChat not installed, the second button prompts for installation, and that prompt's
        // button starts a view intent.
        findText(activity, "立即安装")!!.performClick()
        assertEquals(Intent.ACTION_VIEW, nextStarted()!!.action)

        (activity.wxService as WxService).installed = true
        activity.findViewById<View>(R.id.tv_wechat_login).performClick()
        assertTrue(activity.isWxLoading)
        // After 300 ms the loading text shows; one second later it is gone and the phone form is
        // back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertNotNull(findText(activity, "正在登录"))
        idle(1)
        assertNull(findText(activity, "正在登录"))
        assertEquals(View.VISIBLE, activity.cl_phone_login.visibility)
    }
}
