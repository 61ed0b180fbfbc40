/*
 * Keeps state for the one-key login page that lasts across calls: a weak reference to the activity
 * showing a loading indicator, and the privacy layout that getConfig builds. startLoading records
 * the top CommonActivity, so stopLoading stops that same activity even if another one is on top by
 * then. setPrivacyLayoutVisible does nothing until getConfig has run, because privacyLayout starts
 * as null. Every change to the agreement tick goes to the listener, and the privacy layout's own
 * agree button ticks the box and hides the layout.
 */
package com.zallenix.qianjiao.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.pridedex.base.mvp.CommonActivity
import com.pridedex.interfaces.entities.SettingsResponse
import java.lang.ref.WeakReference
import q2.UIConfig

object ConfigUtils {
    /**
     * Weak, so a finished activity is not kept alive; it starts empty, so calling stopLoading
     * before any startLoading does nothing.
     */
    private var loadingActivity = WeakReference<CommonActivity>(null)
    private var privacyLayout: View? = null

    /**
     * What the one-key page reports back to its screen.
     */
    interface IShanYanListener {
        fun shanyanDoAgree(isAgree: Boolean)

        fun lookDialogUserAgreement(url: String)

        fun shanyanSwitchPhoneLogin()

        fun shanyanWechatLogin()

        fun shanyanLookUserAgreement()

        fun shanyanLookPrivacyAgreement()
    }

    /**
     * A loading indicator over the top activity, until stopLoading.
     */
    @JvmStatic
    fun startLoading(msg: String) {
        // If the top activity is not a CommonActivity, nothing is shown and the earlier reference
        // is kept.
        val activity = ActivityUtils.getTopActivity() as? CommonActivity ?: return
        activity.startLoading(msg)
        loadingActivity = WeakReference(activity)
    }

    @JvmStatic
    fun stopLoading() {
        loadingActivity.get()?.stopLoading()
        // Cleared, so a second stopLoading call finds nothing to stop.
        loadingActivity.clear()
    }

    /**
     * The one-key page's config: its agreement tick and links, "other phone login", "WeChat
     * login", and a privacy layout (hidden until setPrivacyLayoutVisible) that asks for agreement.
     */
    @JvmStatic
    fun getConfig(context: Context, listener: IShanYanListener, settings: SettingsResponse): UIConfig {
        // Each link is a padded TextView that runs onClick when tapped.
        fun link(text: String, onClick: () -> Unit) = TextView(context).apply {
            this.text = text
            setPadding(0, 16, 0, 16)
            setOnClickListener { onClick() }
        }
        val agreeBox = CheckBox(context).apply {
            text = "我已阅读并同意用户协议和隐私政策"
            // Fires on every change to the tick, including the change the privacy layout's agree
            // button makes.
            setOnCheckedChangeListener { _, isChecked -> listener.shanyanDoAgree(isChecked) }
        }
        val privacy = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            visibility = View.GONE
            addView(TextView(context).apply { text = "请先阅读并同意以下协议" })
            // A missing settings object or URL gives the listener an empty string.
            addView(link("《用户协议》") { listener.lookDialogUserAgreement(settings.prootocolUrl?.user.orEmpty()) })
            addView(link("《隐私政策》") { listener.lookDialogUserAgreement(settings.prootocolUrl?.policy.orEmpty()) })
            addView(Button(context).apply {
                text = "同意"
                setOnClickListener {
                    // Setting isChecked fires the change listener above with true, so the screen
                    // learns of agreement the same way as from a manual tick.
                    agreeBox.isChecked = true
                    // Hides whatever privacyLayout holds at click time, which is no longer this
                    // layout if getConfig has run again since.
                    privacyLayout?.visibility = View.GONE
                }
            })
        }
        // Each getConfig call replaces the shared layout, so setPrivacyLayoutVisible acts only on
        // the newest page.
        privacyLayout = privacy
        return UIConfig(
            agreeBox, listOf(
                link("《用户协议》") { listener.shanyanLookUserAgreement() },
                link("《隐私政策》") { listener.shanyanLookPrivacyAgreement() },
                link("其他手机号登录") { listener.shanyanSwitchPhoneLogin() },
                link("微信登录") { listener.shanyanWechatLogin() },
                privacy,
            )
        )
    }

    /**
     * 1 shows the one-key page's privacy layout, any other value hides it.
     */
    @JvmStatic
    fun setPrivacyLayoutVisible(visible: Int, activity: Activity) {
        // The visibility change is posted to the activity's UI thread, so this can be called from
        // any thread.
        activity.runOnUiThread {
            privacyLayout?.visibility = if (visible == 1) View.VISIBLE else View.GONE
        }
    }
}
