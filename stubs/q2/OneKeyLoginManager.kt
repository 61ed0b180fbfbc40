/*
 * Stand-in for the carrier's one-tap sign-in SDK (not served by any registry). The SIM's number
 * is the setting "onekey.sim" (a system property; none by default, as on a device without a SIM).
 * Without it prefetch fails (1023) and the page does not open. With it prefetch answers 1022, the
 * page opens over the top activity (1000) showing the masked number, its login button hands back
 * 1000 with a token that names the number to the API server (1023 if the SIM was taken out
 * meanwhile), and closing the page answers 1011.
 */
package q2

import android.app.Activity
import android.graphics.Color
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils

fun interface ResultListener {
    fun onResult(code: Int, result: String)
}

fun interface ActionListener {
    fun onAction(type: Int, code: Int, message: String)
}

/**
 * What the app puts on the page: its agreement tick and its own views.
 */
class UIConfig(val agreeBox: CheckBox, val views: List<View>)

class OneKeyLoginManager private constructor() {
    private var config: UIConfig? = null
    private var actionListener: ActionListener? = null
    private var page: View? = null
    private var loading: View? = null

    private val simNumber: String
        get() = System.getProperty("onekey.sim").orEmpty()

    /** Init. */
    fun f(context: android.content.Context, appId: String, listener: ResultListener) {
        listener.onResult(1022, "init ok")
    }

    /** Prefetches the SIM's number. */
    fun c(listener: ResultListener) {
        if (simNumber.isEmpty()) listener.onResult(1023, "no SIM card") else listener.onResult(1022, "prefetch ok")
    }

    /** Sets the page's config. */
    fun j(config: UIConfig) {
        this.config = config
    }

    /** Listens to taps on the page; type 3 is the login button tapped without agreement. */
    fun i(listener: ActionListener) {
        actionListener = listener
    }

    /** Opens the page; isFinish closes it once the token is handed back. */
    fun g(isFinish: Boolean, openListener: ResultListener, loginListener: ResultListener) {
        val activity: Activity? = ActivityUtils.getTopActivity()
        val config = config
        if (simNumber.isEmpty() || activity == null || config == null) {
            openListener.onResult(1023, "page can't open: no SIM card")
            return
        }
        a()
        val layout = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            setPadding(48, 96, 48, 48)
            isClickable = true
        }
        val number = TextView(activity).apply {
            text = simNumber.replaceRange(3, 7, "****")
            textSize = 24f
        }
        val login = Button(activity).apply { text = "本机号码一键登录" }
        val close = Button(activity).apply { text = "关闭" }
        val progress = TextView(activity).apply { text = "登录中..."; visibility = View.GONE }
        login.setOnClickListener {
            if (!config.agreeBox.isChecked) {
                actionListener?.onAction(3, 0, "agreement not ticked")
                return@setOnClickListener
            }
            if (simNumber.isEmpty()) {
                loginListener.onResult(1023, "the SIM card was taken out")
                return@setOnClickListener
            }
            l(true)
            val token = Base64.encodeToString(simNumber.toByteArray(), Base64.NO_WRAP)
            if (isFinish) a()
            loginListener.onResult(1000, "{\"token\":\"$token\"}")
        }
        close.setOnClickListener {
            a()
            loginListener.onResult(1011, "closed by the user")
        }
        (listOf(close, number, login, progress, config.agreeBox) + config.views).forEach {
            (it.parent as? ViewGroup)?.removeView(it)
            layout.addView(it)
        }
        (activity.window.decorView as ViewGroup).addView(layout, -1, -1)
        page = layout
        loading = progress
        openListener.onResult(1000, "page opened")
    }

    /** Closes the page. */
    fun a() {
        page?.let { (it.parent as? ViewGroup)?.removeView(it) }
        page = null
    }

    /** Shows or hides the page's loading text. */
    fun l(visible: Boolean) {
        loading?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    companion object {
        private val instance = OneKeyLoginManager()

        @JvmStatic
        fun b(): OneKeyLoginManager = instance
    }
}
