/*
 * Logs a user in with a phone number and an SMS code, then routes to the main screen or a
 * follow-up screen. onCreate attaches the presenter and reads ShareTrace install parameters,
 * saving the invitation code through SPUtils. initView wires the buttons: requesting a code calls
 * the presenter, which answers through requestLoginSmsResponse and starts a 30-second countdown.
 * Logging in reads the saved invite values back from SPUtils, subscribes to the presenter's login
 * stream and hands success to onLoginSmsSuccess. The presenter is attached in onCreate and
 * detached in onDestroy.
 */
package com.zallenix.qianjiao.view.activity.login

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.net.shoot.sharetracesdk.AppData
import cn.net.shoot.sharetracesdk.ShareTrace
import cn.net.shoot.sharetracesdk.ShareTraceInstallListener
import com.blankj.utilcode.util.SPUtils
import com.pridedex.base.ext.showCustomMsg
import com.pridedex.base.mvp.CommonActivity
import com.pridedex.base.utils.AppConfigUtils
import com.pridedex.base.utils.InputUtils
import com.pridedex.interfaces.presenter.ILoginSmsPresenter
import com.pridedex.interfaces.router.IRouterManager
import com.pridedex.interfaces.support.ILoginSupport
import com.pridedex.interfaces.support.IUpdateAppSupport
import com.pridedex.interfaces.view.ILoginSmsActivity
import com.zallenix.qianjiao.manager.CustomUMengLogManger
import com.zallenix.qianjiao.utils.ConfigUtils
import io.rong.callkit.R
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.ViewById
import q2.OneKeyLoginManager
import javax.inject.Inject

/**
 * AndroidAnnotations generates a subclass that inflates the named layout, so the class stays open.
 */
@EActivity(resName = "activity_login_phone")
open class LoginPhoneActivity : CommonActivity(), ILoginSmsActivity {

    @ViewById(resName = "cl_phone_login")
    lateinit var cl_phone_login: ConstraintLayout

    @ViewById(resName = "ll_back")
    lateinit var ll_back: LinearLayout

    @ViewById(resName = "et_phone")
    lateinit var et_phone: EditText

    @ViewById(resName = "tv_get_sms_code")
    lateinit var tv_get_sms_code: TextView

    @ViewById(resName = "et_sms_code")
    lateinit var et_sms_code: EditText

    @ViewById(resName = "tv_login")
    lateinit var tv_login: TextView

    /**
     * These injected fields must be set before onCreate, which calls loginSmsPresenter straight
     * away.
     */
    @Inject
    lateinit var loginSmsPresenter: ILoginSmsPresenter

    @Inject
    lateinit var appVersionService: IUpdateAppSupport

    @Inject
    lateinit var routerService: IRouterManager

    @Inject
    lateinit var loginService: ILoginSupport

    /**
     * Login reads the copy saved in SPUtils, not this field.
     */
    private var inviteCode: String = ""

    /**
     * Lazy, so the timer is only built after the views are bound; the first successful code
     * request (or onDestroy, which cancels it) creates it.
     */
    private val timer by lazy {
        // Runs for 30 seconds with one tick per second; the label shows whole seconds left by
        // integer division, so 29 400 ms shows 29.
        object : CountDownTimer(30 * 1000, 1000) {
            override fun onFinish() {
                // Turns the code button back on so another code can be requested.
                tv_get_sms_code.isEnabled = true
                tv_get_sms_code.isClickable = true
                tv_get_sms_code.isPressed = false
                tv_get_sms_code.isSelected = true
                tv_get_sms_code.text = "发送验证码"
            }

            override fun onTick(millisUntilFinished: Long) {
                // Blocks clicks while counting, so a second request can't be sent before the
                // countdown ends.
                tv_get_sms_code.isEnabled = false
                tv_get_sms_code.isClickable = false
                tv_get_sms_code.isPressed = true
                tv_get_sms_code.isSelected = false
                tv_get_sms_code.text = getString(
                    R.string.get_validate_code_again,
                    millisUntilFinished / 1000
                )
            }

        }
    }


    @SuppressLint("CheckResult")
    @AfterViews
    fun initView() {
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(text: Editable?) {
                val phone = et_phone.text.toString()
                // Empty input switches the code button off; a non-empty but invalid number leaves
                // its previous state as it was.
                if (phone.isEmpty()) {
                    tv_get_sms_code.isSelected = false
                    tv_get_sms_code.isClickable = false
                } else {
                    if (InputUtils.isPhoneNum(phone)) {
                        tv_get_sms_code.isSelected = true
                        tv_get_sms_code.isClickable = true
                    }
                }
            }

            override fun beforeTextChanged(
                text: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                text: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {

            }

        })

        // The number is checked again on click; on success the loading indicator stays up until
        // requestLoginSmsResponse stops it.
        tv_get_sms_code.setOnClickListener {
            val phone = et_phone.text.toString()
            if (phone.isNotEmpty() && InputUtils.isPhoneNum(phone)) {
                startLoading()
                loginSmsPresenter.requestCode(phone)
            } else {
                showToast(getString(R.string.input_correct_phone))
            }
        }

        tv_login.setOnClickListener {
            // Here the number is trimmed before checking, so surrounding spaces are accepted.
            val phone = et_phone.text.toString().trim()
            val code = et_sms_code.text.toString()
            if (phone.isNotEmpty() && InputUtils.isPhoneNum(phone)) {
                if (code.isEmpty()) {
                    showToast("请输入验证码")
                    return@setOnClickListener
                }
                startLoading("正在登录..")
                // The invite code comes from the ShareTrace callback in onCreate; the channel-id
                // key is not written in this class.
                val inviteCodes = SPUtils.getInstance().getString("sharetrace_invite_code")
                val inviteChannelId = SPUtils.getInstance().getString("sharetrace_invite_channel_id")
                // The stream emits a Boolean; false only hides the loading indicator and shows no
                // message.
                loginSmsPresenter.login(
                    phone,
                    code,
                    inviteCodes,
                    inviteChannelId
                )
                    .doOnError {
                        showToast(it.showCustomMsg)
                    }
                    .subscribe({
                        stopLoading()
                        if (it) {
                            ConfigUtils.stopLoading()
                            // Routing is chosen from the logged-in client in onLoginSmsSuccess.
                            onLoginSmsSuccess()
                        }
                    }, {
                        stopLoading()
                        showToast(it.showCustomMsg)
                    })
            } else {
                showToast(getString(R.string.input_correct_phone))
            }
        }
        ll_back.setOnClickListener {
            finish()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Attaching the presenter lets it call back into this activity, for example
        // requestLoginSmsResponse.
        loginSmsPresenter.onCreate(this)
        ShareTrace.getInstallTrace(object : ShareTraceInstallListener {
            override fun onInstall(appData: AppData?) {
                // install params come as "key=value" pairs joined by "&"
                val value = appData?.paramsData ?: ""
                // Blank parameters write nothing, so any earlier saved code is kept.
                if (value.isNotBlank()) {
                    val values = value.split("&")
                    val pair = mutableMapOf<String, String>()
                    // For example "invitationCode=AB12&ch=x" gives {invitationCode=AB12, ch=x},
                    // and inviteCode becomes AB12.
                    values.forEachIndexed { index, s ->
                        val split = s.split("=")
                        // Keys are taken before the first "=" and values after it; if a key
                        // repeats, the last pair wins. A part with no "=" gives its key an empty value.
                        pair[split[0]] = split.getOrElse(1) { "" }
                    }
                    // A missing key still saves and logs an empty code.
                    inviteCode = pair["invitationCode"] ?: ""
                    SPUtils.getInstance().put("sharetrace_invite_code", inviteCode)
                    CustomUMengLogManger.onEvent(
                        this@LoginPhoneActivity,
                        "share_trace_phone",
                        hashMapOf("invite_code" to inviteCode)
                    )
                }
            }

            // Errors are ignored and the saved code stays as it was.
            override fun onError(code: Int, msg: String?) {
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        loginSmsPresenter.onDestroy(this)
        // timer is lazy, so if no code was ever requested this call first builds it and then
        // cancels it.
        timer.cancel()
    }

    override fun onLoginSmsSuccess() {
        // With no client, the user goes to the code route; otherwise the channel decides the next
        // step.
        loginService.client.let {
            if (it == null) {
                routerService.routeToPath(this@LoginPhoneActivity, "/ui/login/code")
            } else {
                // On channels other than "official", a missing nickname or avatar, or a sex of 0,
                // sends the profile through getNicknameAndSubmit first. The user reaches main only
                // if that emits true.
                if (AppConfigUtils.getChannel() != "official") {
                    if (it.nickname.isNullOrBlank() || it.sex == 0 || it.avatar.isNullOrBlank()) {
                        startLoading()
                        loginSmsPresenter.getNicknameAndSubmit()
                            .doOnError {
                                showToast(it.showCustomMsg)
                            }
                            .subscribe({
                                stopLoading()
                                if (it) {
                                    routerService.routeToPath(
                                        this@LoginPhoneActivity,
                                        "/ui/common/main"
                                    )
                                    // Finishing after routing takes the login screen off the back
                                    // stack.
                                    finish()
                                }

                            }, {
                                stopLoading()
                                showToast(it.showCustomMsg)
                            })
                    } else {
                        routerService.routeToPath(
                            this@LoginPhoneActivity,
                            "/ui/common/main"
                        )
                        finish()
                    }
                } else {
                    routerService.routeToPath(
                        this@LoginPhoneActivity,
                        "/ui/common/main"
                    )
                    finish()
                }

            }
        }

        // Any exception from this call is caught and dropped, after routing has already been
        // requested.
        try {
            OneKeyLoginManager.b().a()
        } catch (e: Exception) {
        }
    }

    override fun requestLoginSmsResponse(
        success: Boolean,
        message: String
    ) {
        // This ends the loading indicator started by the code click; a failure with an empty
        // message shows nothing.
        stopLoading()
        if (success) {
            timer.start()
        } else if (message.isNotEmpty()) {
            showToast(message)
        }
    }


    override fun updateInfo(type: Int) {
        // The type argument is not used, and every call routes to main.
        routerService.routeToPath(this, "/ui/common/main")
        finish()
    }
}
