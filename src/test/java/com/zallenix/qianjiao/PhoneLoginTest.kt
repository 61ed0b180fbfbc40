/*
 * Tests the separate phone login screen, opened directly with a temporary token extra and a
 * channel property. It covers input checks and the code countdown, new-user setup on a
 * non-official channel, a refused login, the events that send the screen to main, and customer
 * service. A login event alone does not leave the screen; only a later true storage-ready event
 * does.
 */
package com.zallenix.qianjiao

import android.content.Intent
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zallenix.qianjiao.view.activity.MainActivity
import com.zallenix.qianjiao.view.activity.login.LoginPhoneActivity
import com.zallenix.qianjiao.view.activity.login.LoginPhoneActivity_
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class PhoneLoginTest : AppTest() {
    private fun openPhoneLogin(channel: String): LoginPhoneActivity {
        System.setProperty("app.channel", channel)
        val intent = Intent(RuntimeEnvironment.getApplication(), LoginPhoneActivity_::class.java)
        return start(intent.putExtra("temporaryToken", "im-token"))
    }

    @Test
    fun codeRequestRefusesBadInputCountsDownAndBackCloses() {
        val activity = openPhoneLogin("official")
        // A number starting with 2 fails the phone check for both buttons.
        activity.et_phone.setText("23800138000")
        activity.tv_get_sms_code.performClick()
        assertEquals("请输入正确的手机号", toast())
        activity.tv_login.performClick()
        assertEquals("请输入正确的手机号", toast())

        activity.et_phone.setText("13800138000")
        activity.tv_login.performClick()
        assertEquals("请输入验证码", toast())
        // The button is disabled during the countdown, which here runs from 30 with a "秒后重新获取"
        // label.
        activity.tv_get_sms_code.performClick()
        await("the countdown") { !activity.tv_get_sms_code.isEnabled }
        idle(1)
        assertEquals("29秒后重新获取", activity.tv_get_sms_code.text.toString())
        idle(30)
        assertEquals("发送验证码", activity.tv_get_sms_code.text.toString())
        assertTrue(activity.tv_get_sms_code.isEnabled)

        // The back area finishes the screen.
        activity.ll_back.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun newUserOnOtherChannelGetsRandomNicknameAndReachesMain() {
        // On huawei, a new user is given a random nickname and sex 1 before main opens.
        val activity = openPhoneLogin("huawei")
        activity.et_phone.setText("13900139000")
        activity.tv_get_sms_code.performClick()
        await("the code") { !activity.tv_get_sms_code.isEnabled }
        activity.et_sms_code.setText(server.codes["13900139000"])
        activity.tv_login.performClick()
        await("main") { activity.isFinishing }
        val user = activity.loginService.client
        assertFalse(user.nickname.isNullOrBlank())
        assertEquals(1, user.sex)
        assertEquals("已登录：${user.nickname}（ID ${user.id}）", mainText())
    }

    @Test
    fun wrongCodeIsRefused() {
        val activity = openPhoneLogin("official")
        activity.et_phone.setText("13900139000")
        // A five-digit code is sent and the request fails: a general failure toast shows, the
        // screen stays open and no loading text is left.
        activity.et_sms_code.setText("12345")
        activity.tv_login.performClick()
        await("the refusal") { toast() == "请求失败，请稍后重试" }
        assertFalse(activity.isFinishing)
        assertNull(findText(activity, "正在登录.."))
    }

    @Test
    fun loginAndStorageEventsRouteToMain() {
        val activity = openPhoneLogin("official")
        // A false storage event toasts its failure; a login event then waits until a true storage
        // event arrives.
        LiveEventBus.get<Boolean>("key_oss_inited").post(false)
        idle()
        assertEquals("oss服务初始化失败", toast())
        LiveEventBus.get<String>("key_login_success").post("12345678")
        idle()
        assertFalse(activity.isFinishing)
        LiveEventBus.get<Boolean>("key_oss_inited").post(true)
        await("main") { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)

        val other = openPhoneLogin("official")
        // A profile-updated-for-register event also routes to main.
        LiveEventBus.get<Boolean>("key_info_updated_forregister").post(true)
        await("main") { other.isFinishing }
        assertNotNull(nextStarted())
    }

    @Test
    fun customerServiceOpensTheConversationWithTheSystemUser() {
        val login = launchLogin("official")
        // Both presenters open a conversation with the system user stored from settings (小助手, ID
        // 10000).
        login.loginCodePresenter.customerService(login)
        assertNotNull(findText(login, "与 小助手 的会话（ID 10000）"))

        val activity = openPhoneLogin("official")
        activity.loginSmsPresenter.customerService(activity)
        assertNotNull(findText(activity, "与 小助手 的会话（ID 10000）"))
    }
}
