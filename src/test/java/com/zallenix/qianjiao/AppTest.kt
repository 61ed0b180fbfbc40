package com.zallenix.qianjiao

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zallenix.qianjiao.stub.ApiServer
import com.zallenix.qianjiao.view.activity.MainActivity
import com.zallenix.qianjiao.view.activity.login.LoginNewActivity
import com.zallenix.qianjiao.view.activity.login.LoginNewActivity_
import java.time.Duration
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/**
 * Runs the app under Robolectric against the API server stand-in on this machine.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: ApiServer
    private val controllers = mutableListOf<ActivityController<*>>()

    @Before
    fun startServer() {
        server = ApiServer(0).start()
        System.setProperty("api.base.url", "http://127.0.0.1:${server.port}/")
    }

    /** Activities end with their test, so that none of them hears a later test's events. */
    @After
    fun stopServer() {
        controllers.forEach { runCatching { it.pause().stop().destroy() } }
        server.stop()
        listOf("api.base.url", "app.channel", "onekey.sim", "sharetrace.params").forEach(System::clearProperty)
    }

    fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Runs the main looper until condition holds (network replies arrive on it). */
    fun await(what: String, condition: () -> Boolean) {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(5)
        }
        fail("timed out waiting for $what")
    }

    /** Starts the launcher screen and waits until it shows the phone form (no SIM) or the one-key page. */
    fun launchLogin(channel: String = "huawei", sim: String? = null): LoginNewActivity {
        System.setProperty("app.channel", channel)
        sim?.let { System.setProperty("onekey.sim", it) }
        val activity = build(LoginNewActivity_::class.java).setup().get()
        await("the first screen") {
            activity.iAppConfigSupport.settingFromLocal != null &&
                (activity.cl_phone_login.visibility == View.VISIBLE || findText(activity, "本机号码一键登录") != null)
        }
        return activity
    }

    /** The latest toast's text, also for blankj's toasts, which carry it in their own view. */
    fun toast(): String? = ShadowToast.getTextOfLatestToast()
        ?: ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Starts the activity an intent names, as the system would. */
    fun <T : Activity> start(intent: Intent): T {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<T>
        return build(type, intent).setup().get()
    }

    fun <T : Activity> build(type: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(type, intent).also { controllers += it }

    /** Starts the main screen the app routed to and gives what it shows. */
    fun mainText(): String {
        val main = start<MainActivity>(nextStarted()!!)
        return (main.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as TextView).text.toString()
    }

    fun findText(activity: Activity, text: String): TextView? = find(activity.window.decorView, text)

    private fun find(view: View, text: String): TextView? = when {
        view is TextView && view.text.toString() == text && view.isShown -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }
}
