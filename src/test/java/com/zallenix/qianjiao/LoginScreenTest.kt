/*
 * Drives the login screen end to end against the stub server. It covers storing settings and the
 * system user, agreement prompts by channel, the SMS code request and countdown, SMS and visitor
 * login, the phone login link, and the agreement pages. Each test starts the screen through
 * launchLogin, acts through its widgets, and checks toasts, stored values, the codes the stub
 * server issued, and the next started intent.
 */
package com.zallenix.qianjiao

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.SPStaticUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zallenix.qianjiao.target.model.VisitorViewModel
import com.zallenix.qianjiao.view.activity.WebViewActivity
import com.zallenix.qianjiao.view.activity.login.LoginNewActivity
import com.zallenix.qianjiao.view.activity.login.LoginNewActivity_
import com.zallenix.qianjiao.view.activity.login.LoginPhoneActivity_
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class LoginScreenTest : AppTest() {
    /**
     * Requests a code and returns what the stub server issued; the wait for the "Ns" label makes
     * sure the request went through before the codes map is read, since a missing entry would
     * throw.
     */
    private fun requestCode(activity: LoginNewActivity, phone: String): String {
        activity.et_phone.setText(phone)
        activity.tv_get_sms_code.performClick()
        await("the countdown") { activity.tv_get_sms_code.text.matches(Regex("\\d+s")) }
        return server.codes[phone]!!
    }

    @Test
    fun firstScreenKeepsSettingsAndSystemUserThenShowsPhoneForm() {
        val activity = launchLogin()
        assertEquals(View.VISIBLE, activity.cl_phone_login.visibility)
        val kept = activity.iAppConfigSupport.settingFromLocal!!
        assertEquals("http://127.0.0.1:${server.port}/agreement/user", kept.prootocolUrl?.user)
        // Loading settings also stores the system user in shared preferences under these keys.
        assertEquals("10000", SPStaticUtils.getString("system_user_id"))
        assertEquals("小助手", SPStaticUtils.getString("system_user_name"))
    }

    @Test
    fun uncheckedAgreementPromptsOnOtherChannelsOnly() {
        val activity = launchLogin("huawei")
        // On huawei, an unticked box opens the agreement prompt instead of a toast; its agree
        // button ticks the box and closes the prompt.
        activity.tv_login.performClick()
        assertNull(toast())
        findText(activity, "同意")!!.performClick()
        assertTrue(activity.cb_agree.isChecked)
        assertNull(findText(activity, "不同意"))

        val official = launchLogin("official")
        // On official, no prompt appears, and the empty phone number fails validation straight
        // away.
        official.tv_login.performClick()
        assertNull(findText(official, "同意"))
        assertEquals("请输入正确的手机号", toast())
    }

    @Test
    fun smsCodeRequestChecksPhoneCountsDownAndShowsServerRefusal() {
        val activity = launchLogin("official")
        // A ten-digit number is rejected, and the button is left unclickable.
        activity.et_phone.setText("1380013800")
        activity.tv_get_sms_code.performClick()
        assertEquals("请输入正确的手机号", toast())
        assertFalse(activity.tv_get_sms_code.isClickable)

        requestCode(activity, "13800138000")
        // The label is the seconds left followed by "s"; allowing 58 to 60 covers time that passes
        // before the read, e.g. 60 then "59s" after one second.
        val left = activity.tv_get_sms_code.text.removeSuffix("s").toString().toInt()
        assertTrue(left in 58..60)
        idle(1)
        assertEquals("${left - 1}s", activity.tv_get_sms_code.text.toString())
        // performClick runs the listener even during the countdown, so the server's refusal to
        // send another code shows as a toast.
        activity.tv_get_sms_code.performClick()
        await("the refusal") { toast() == "验证码已发送，请60秒后再试" }
        // After 60 seconds, the label goes back to the request text.
        idle(60)
        assertEquals("获取验证码", activity.tv_get_sms_code.text.toString())
        // With the server stopped, the request fails at the network level: the failure toast shows
        // and no loading text is left on screen.
        server.stop()
        activity.tv_get_sms_code.performClick()
        await("the network failure") { toast() == "网络连接失败，请稍后重试" }
        assertNull(findText(activity, "加载中..."))
    }

    @Test
    fun smsLoginRefusesBadInputAndWrongCodeThenOpensMainWithTheUser() {
        val activity = launchLogin("official")
        var loggedIn: String? = null
        // observeForever needs no lifecycle owner, so the test catches the event, which carries
        // the user id.
        LiveEventBus.get<String>("key_login_success").observeForever { loggedIn = it }
        val code = requestCode(activity, "13800138000")
        activity.tv_login.performClick()
        assertEquals("请输入验证码", toast())
        // Picks a code that is sure to differ from the issued one.
        activity.et_sms_code.setText(if (code == "000000") "111111" else "000000")
        activity.tv_login.performClick()
        await("the wrong code's refusal") { toast() == "验证码错误" }

        activity.et_sms_code.setText(code)
        activity.tv_login.performClick()
        await("main") { activity.isFinishing }
        // The client holds the phone, a non-empty token and the id posted with the login event;
        // main shows an empty nickname.
        val user = activity.loginService.client
        assertEquals("13800138000", user.phone)
        assertTrue(activity.loginService.token.isNotEmpty())
        assertEquals(user.id, loggedIn)
        assertEquals("已登录：（ID ${user.id}）", mainText())
    }

    @Test
    fun visitorLoginOpensMainAndKeepsTheVisitorForTheNextStart() {
        val activity = launchLogin("official")
        activity.tv_fast_login.performClick()
        await("main") { activity.isFinishing }
        val user = activity.loginService.client
        // Visitor accounts get a generated password; the next launch reads back the same id and
        // password through VisitorViewModel.
        assertTrue(user.password!!.isNotEmpty())
        assertEquals("已登录：（ID ${user.id}）", mainText())

        val next = launchLogin("official")
        val kept = ViewModelProvider(next)[VisitorViewModel::class.java].onGetVisitorEvent.value!!
        assertEquals(user.id, kept.id)
        assertEquals(user.password, kept.password)
    }

    @Test
    fun phoneLoginLinkOpensThatScreenWithTheTemporaryToken() {
        val activity = launchLogin("official")
        // The token arrives asynchronously, so the test waits for it before tapping; the phone
        // screen receives it as the temporaryToken extra.
        await("the temporary token") { activity.temporaryToken.isNotEmpty() }
        activity.tv_phone_login.performClick()
        val intent = nextStarted()!!
        assertEquals(LoginPhoneActivity_::class.java.name, intent.component!!.className)
        assertEquals(activity.temporaryToken, intent.getStringExtra("temporaryToken"))
    }

    @Test
    fun agreementLinksOpenTheWebPageScreenWithTheSettingsUrls() {
        val activity = launchLogin("official")
        activity.onXieYiUser()
        val user = nextStarted()!!
        assertEquals(WebViewActivity::class.java.name, user.component!!.className)
        assertEquals("用户协议", user.getStringExtra("title"))
        // In the started page, content child 0 is the vertical layout and its child 1 is the
        // WebView, whose last loaded URL must be the user agreement URL from settings.
        val page = start<WebViewActivity>(user)
        val webView = (page.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup).getChildAt(1)
        assertEquals("http://127.0.0.1:${server.port}/agreement/user", shadowOf(webView as android.webkit.WebView).lastLoadedUrl)

        // Right after the user link, the privacy link starts nothing; after one second it opens
        // with the policy URL, so taps that come close together are dropped.
        activity.onXieYiPrivacy()
        assertNull(nextStarted())
        idle(1)
        activity.onXieYiPrivacy()
        assertEquals("http://127.0.0.1:${server.port}/agreement/policy", nextStarted()!!.getStringExtra("url"))
    }
}
