/*
 * Checks adapters, route paths and the login helper classes, with each test starting its own
 * screen. Adapter tests learn what was loaded by reading the request Glide stored on an image
 * view, and they drive taps through performClick. Route and callback tests start the login screen
 * through launchLogin, then check the next started intent, the screen's widgets or the latest
 * toast. Timers and network replies are moved forward by idling the main looper.
 */
package com.zallenix.qianjiao

import android.content.Intent
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pridedex.interfaces.entities.CoverEntity
import com.pridedex.interfaces.entities.SimpleEntity
import com.zallenix.qianjiao.adapter.AlbumAdapter
import com.zallenix.qianjiao.adapter.BannerSmallAdapter
import com.zallenix.qianjiao.adapter.BasicInfoAdapter
import com.zallenix.qianjiao.target.view.activity.SuccessfulActivity
import com.zallenix.qianjiao.target.view.activity.VisitorBindAccountActivity
import com.zallenix.qianjiao.view.activity.MainActivity
import com.zallenix.qianjiao.view.activity.login.AgreeAndLoginCallback
import com.zallenix.qianjiao.view.activity.login.AgreeAndPhoneLoginCallback
import com.zallenix.qianjiao.view.activity.login.AgreeAndSmsLoginCallback
import com.zallenix.qianjiao.view.activity.login.AgreeAndVisitorLoginCallback
import com.zallenix.qianjiao.view.activity.login.CheckProtocolCallback
import com.zallenix.qianjiao.view.activity.login.LoginErrorToast
import com.zallenix.qianjiao.view.activity.login.LoginPhoneActivity_
import com.zallenix.qianjiao.view.activity.login.OpenLoginSuccessHandler
import com.zallenix.qianjiao.view.activity.login.SmsCountdownTimer
import io.rong.callkit.R
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class AdaptersRoutesHelpersTest : AppTest() {
    /**
     * A bare activity, used only as the context and parent for adapter views.
     */
    private fun host() = start<SuccessfulActivity>(Intent(RuntimeEnvironment.getApplication(), SuccessfulActivity::class.java))

    /**
     * Glide keeps its request on the view under this tag id; the assertions below match on its
     * string form, which names the loaded model.
     */
    private fun model(view: ImageView) = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag).toString()

    @Test
    fun albumLoadsSignedUrlThenLocalPathInLayoutByTypeAndReportsTaps() {
        val host = host()
        // Three covers: signed URL plus path, path only, and neither, to test the fallback from
        // signed URL to local path to empty.
        val covers = listOf(CoverEntity("http://127.0.0.1/signed.png", "/sdcard/a.png"), CoverEntity(null, "/sdcard/b.png"), CoverEntity())
        // Type 1 gives the image a positive width; type 2, further down, leaves the width at -1
        // (match parent).
        val album = AlbumAdapter(host, 1, covers)
        var tapped: Pair<Int, CoverEntity>? = null
        album.itemClickListener = object : AlbumAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, cover: CoverEntity) {
                tapped = position to cover
            }
        }
        // Binds each position into its own new holder, so views[i] shows covers[i].
        val views = covers.indices.map { position ->
            (album.onCreateViewHolder(FrameLayout(host), 0) as AlbumAdapter.ViewHolder).also { album.onBindViewHolder(it, position) }.iv_album
        }
        assertTrue(model(views[0]).contains("model=http://127.0.0.1/signed.png"))
        assertTrue(model(views[1]).contains("model=/sdcard/b.png"))
        // With neither field set, an empty model is loaded, which appears as "model=," in the tag.
        assertTrue(model(views[2]).contains("model=,"))
        assertTrue(views[0].layoutParams.width > 0)
        views[1].performClick()
        // The listener receives the bound position and the same cover object.
        assertEquals(1 to covers[1], tapped)

        val list = AlbumAdapter(host, 2, covers).onCreateViewHolder(FrameLayout(host), 0) as AlbumAdapter.ViewHolder
        assertEquals(-1, list.iv_album.layoutParams.width)
    }

    @Test
    fun bannerLoadsAvatarsAndReportsTapsAndInfoListShowsRows() {
        val host = host()
        val recycler = RecyclerView(host).apply { layoutManager = LinearLayoutManager(host) }
        // The recycler is set as content so it gets laid out and creates its rows.
        host.setContentView(recycler)
        // An empty URL is still an item: it gets a row and reports taps.
        val banner = BannerSmallAdapter().apply { setList(listOf("http://127.0.0.1/a.png", "")) }
        var tapped: Pair<Int, String>? = null
        banner.onBannerSmallClickListener = object : BannerSmallAdapter.OnBannerSmallClickListener {
            override fun onItemClick(pos: Int, item: String) {
                tapped = pos to item
            }
        }
        recycler.adapter = banner
        // Runs the main looper so layout and binding finish before the rows are read.
        idle()
        val avatar = recycler.getChildAt(0).findViewById<ImageView>(R.id.siv_header)
        assertTrue(model(avatar).contains("model=http://127.0.0.1/a.png"))
        recycler.getChildAt(1).findViewById<ImageView>(R.id.siv_header).performClick()
        assertEquals(1 to "", tapped)

        // Reuses the same recycler; each entity's first value goes to tv_type and its second to
        // tv_text.
        recycler.adapter = BasicInfoAdapter(host, listOf(SimpleEntity("昵称", "小鹿"), SimpleEntity("城市", "杭州")))
        idle()
        val row = recycler.getChildAt(1)
        assertEquals("城市", row.findViewById<android.widget.TextView>(R.id.tv_type).text)
        assertEquals("杭州", row.findViewById<android.widget.TextView>(R.id.tv_text).text)
    }

    @Test
    fun commonRoutesOpenTheirScreens() {
        val activity = launchLogin("official")
        // Each route path must start its matching activity; nextStarted returns the started
        // intents in the order they were started.
        activity.routerService.routeToPath(activity, "/Common/Successful")
        assertEquals(SuccessfulActivity::class.java.name, nextStarted()!!.component!!.className)
        activity.routerService.routeToPath(activity, "/Common/VisitorBindAccount")
        assertEquals(VisitorBindAccountActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun agreeVisitorCallbackTicksLogsInAndCompletesTheProfile() {
        val activity = launchLogin("huawei")
        // A false answer leaves the agreement box unticked; a true answer ticks it and runs
        // visitor login.
        AgreeAndVisitorLoginCallback<Any>(activity).onCallback(false)
        assertFalse(activity.cb_agree.isChecked)
        AgreeAndVisitorLoginCallback<Any>(activity).onCallback(true)
        assertTrue(activity.cb_agree.isChecked)
        // Waits until the screen finishes; a non-blank nickname afterwards shows that the profile
        // was filled in.
        await("main") { activity.isFinishing }
        assertFalse(activity.loginService.client.nickname.isNullOrBlank())
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun agreeCallbacksRunTheirActions() {
        val activity = launchLogin("huawei")
        activity.et_phone.setText("13700137000")
        // The SMS callback requests a code for the typed number, and the stub server's codes map
        // shows that the request arrived.
        AgreeAndSmsLoginCallback<Any>(activity).onCallback(true)
        await("the code") { server.codes["13700137000"] != null }
        // With no code entered, the login callback stops at the code check and shows a toast.
        AgreeAndLoginCallback<Any>(activity).onCallback(true)
        assertEquals("请输入验证码", toast())
        AgreeAndPhoneLoginCallback<Any>(activity).onCallback(true)
        assertEquals(LoginPhoneActivity_::class.java.name, nextStarted()!!.component!!.className)

        var ran = false
        // CheckProtocolCallback runs its action only when it gets true.
        CheckProtocolCallback<Any> { ran = true }.apply { onCallback(false) }
        assertFalse(ran)
        CheckProtocolCallback<Any> { ran = true }.onCallback(true)
        assertTrue(ran)
    }

    @Test
    fun countdownToastAndSuccessHandlers() {
        val activity = launchLogin("official")
        // One second in, the label shows 29 seconds left, so the countdown starts from 30; 31
        // seconds in all bring back the send label.
        SmsCountdownTimer(activity).start()
        idle(1)
        assertEquals("29秒后重新获取", activity.tv_get_sms_code.text.toString())
        // The button is not clickable while the countdown runs.
        assertFalse(activity.tv_get_sms_code.isClickable)
        idle(30)
        assertEquals("发送验证码", activity.tv_get_sms_code.text.toString())

        // An IOException maps to the network failure message.
        LoginErrorToast(activity).invoke(IOException("timeout"))
        assertEquals("网络连接失败，请稍后重试", toast())
        // A true result finishes the login screen.
        OpenLoginSuccessHandler(activity).invoke(true)
        assertTrue(activity.isFinishing)
    }
}
