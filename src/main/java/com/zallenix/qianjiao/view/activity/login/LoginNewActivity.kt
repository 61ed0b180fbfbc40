/*
 * Runs the login screen, offering SMS code, visitor, wx and one-key login, and sends a finished
 * login to the main screen. Setup reads settings from the local cache or the remote source, saves
 * the protocol URLs and system user, then shows the one-key flow when the network is up and its
 * check returns 1022, and otherwise shows the phone panel. Each login button first needs the
 * agreement box checked unless the channel is "official". Agreeing runs onLicenseAgree to start
 * ShareTrace, push and device checks. Results arrive as Rx streams or as ILoginActivity callbacks
 * from loginCodePresenter, which onCreate registers and onDestroy unregisters.
 */
package com.zallenix.qianjiao.view.activity.login

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import cn.net.shoot.sharetracesdk.AppData
import cn.net.shoot.sharetracesdk.ShareTrace
import cn.net.shoot.sharetracesdk.ShareTraceInstallListener
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.pridedex.base.ext.showCustomMsg
import com.pridedex.base.ext.transform
import com.pridedex.base.mvp.CommonActivity
import com.pridedex.base.utils.AppConfigUtils
import com.pridedex.base.utils.InputUtils
import com.pridedex.base.utils.PermissionUtils
import com.pridedex.base.utils.ThrottleUtils
import com.pridedex.interfaces.callback.IBaseCallback
import com.pridedex.interfaces.entities.DefaultResponse
import com.pridedex.interfaces.entities.LoginEntity
import com.pridedex.interfaces.entities.SettingsResponse
import com.pridedex.interfaces.entities.TemporaryTokenEntity
import com.pridedex.interfaces.presenter.ILoginCodePresenter
import com.pridedex.interfaces.router.IRouterManager
import com.pridedex.interfaces.support.IAppConfigSupport
import com.pridedex.interfaces.support.IImSupport
import com.pridedex.interfaces.support.ILoginSupport
import com.pridedex.interfaces.support.IUpdateAppSupport
import com.pridedex.interfaces.support.IWxSupport
import com.pridedex.interfaces.view.ILoginActivity
import com.zallenix.qianjiao.manager.PushManger
import com.zallenix.qianjiao.target.bean.ItemVisitor
import com.zallenix.qianjiao.target.model.VisitorViewModel
import com.zallenix.qianjiao.utils.ConfigUtils
import com.zallenix.qianjiao.utils.MobclickAgentUtils
import com.zallenix.qianjiao.view.popup.TipPopup
import com.zallenix.qianjiao.view.popup.WebviewPopup
import com.umeng.message.PushAgent
import com.umeng.message.api.UPushRegisterCallback
import io.rong.callkit.R
import javax.inject.Inject
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.ViewById
import q2.OneKeyLoginManager
import u6.XPopup
import f7.Callback
import h7.Logger

/**
 * 登录页面
 */
@EActivity(resName = "activity_login")
open class LoginNewActivity : CommonActivity(), ILoginActivity {

    @Inject
    lateinit var loginService: ILoginSupport

    /**
     * Does the SMS, token, visitor and wx logins, device reporting and temporary token requests.
     * Its results come back through the ILoginActivity overrides below.
     */
    @Inject
    lateinit var loginCodePresenter: ILoginCodePresenter

    /**
     * Settings source: initView uses its cached settings when present and fetches remotely only
     * when there are none.
     */
    @Inject
    lateinit var iAppConfigSupport: IAppConfigSupport

    @Inject
    lateinit var appVersionService: IUpdateAppSupport

    @Inject
    lateinit var imService: IImSupport

    @Inject
    lateinit var wxService: IWxSupport

    @Inject
    lateinit var routerService: IRouterManager

    /**
     * The phone field drives tv_get_sms_code: the watcher below makes that button selected and
     * clickable only while the text is a valid phone number.
     */
    @ViewById(resName = "et_phone")
    lateinit var et_phone: EditText

    @ViewById(resName = "et_sms_code")
    lateinit var et_sms_code: EditText

    @ViewById(resName = "tv_get_sms_code")
    lateinit var tv_get_sms_code: TextView

    /**
     * The agreement box gates every login entry on channels other than "official". agreeAgreement,
     * loginByWx and shanyanSwitchPhoneLogin also save its state under "login_cb_agree".
     */
    @ViewById(resName = "cb_agree")
    lateinit var cb_agree: CheckBox

    @ViewById(resName = "tv_login")
    lateinit var tv_login: TextView

    @ViewById(resName = "tv_fast_login")
    lateinit var tv_fast_login: TextView

    @ViewById(resName = "tv_phone_login")
    lateinit var tv_phone_login: TextView

    @ViewById(resName = "cl_sms_wechat_login")
    lateinit var cl_sms_wechat_login: ConstraintLayout

    /**
     * Shown by switchToPhoneLogin and hidden only by switchToFastLogin.
     */
    @ViewById(resName = "cl_phone_login")
    lateinit var cl_phone_login: ConstraintLayout

    @ViewById(resName = "ll_wechat_login")
    lateinit var ll_wechat_login: LinearLayout

    @ViewById(resName = "tv_subtitle")
    lateinit var tv_subtitle: TextView

    /**
     * Set by dealSetting before it calls initOneKeyLogin. startOneKeyLogin passes it with !!, so
     * the fast path needs it set first.
     */
    private var settingsResponse: SettingsResponse? = null

    /**
     * Filled from ShareTrace params. Once inviteCode is non-empty, later initShareTrace calls
     * return at once.
     */
    private var inviteCode: String = ""
    private var shareChannelId: String = ""

    /**
     * Built with toString() on a nullable chain, so a missing settings or protocol object yields
     * the text "null", not an empty string.
     */
    private var userUrl: String = ""
    private var policyUrl: String = ""
    /**
     * Stays "" until onTemporaryToken gets a non-empty token. It is passed to the phone login
     * route.
     */
    var temporaryToken: String = ""

    /**
     * Updated by the visitor observer registered in initObserver.
     */
    private var itemVisitor: ItemVisitor? = null
    private lateinit var mVisitorViewModel: VisitorViewModel

    /**
     * Set to true in loginByWx just before the presenter's wx login starts.
     */
    var isWxLoading = false
    /**
     * The first code-1000 result in openLoginActivity's first callback only clears this flag.
     * Later code-1000 results show the privacy layout instead.
     */
    private var isEnterFastLogin: Boolean = true

    // 验证码倒计时
    private val timer: CountDownTimer? by lazy {
        // Counts 60 seconds in 1-second ticks. It is built lazily on first use and is started only
        // by a successful requestCodeResponse.
        object : CountDownTimer(60 * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                tv_get_sms_code.isClickable = false
                // Shows whole seconds left: 59,400 ms remaining becomes "59s".
                tv_get_sms_code.text = "${millisUntilFinished / 1000}s"
            }

            override fun onFinish() {
                // Makes the button clickable again whatever the phone field holds. The watcher
                // recomputes the state only on the next edit.
                tv_get_sms_code.isClickable = true
                tv_get_sms_code.text = "获取验证码"
            }
        }
    }

    @AfterViews
    fun initView() {
        // Listeners and the visitor observer are wired before settings load. initObserver reads
        // mVisitorViewModel, so onCreate must have assigned it by now.
        loginService.restIsCanAutoLogout()
        initViewListener()
        initObserver()
        if (iAppConfigSupport.settingFromLocal != null) {
            dealSetting(iAppConfigSupport.settingFromLocal)
        } else {
            // This loading indicator stays up through the one-key check. initOneKeyLogin or the
            // failure branch stops it.
            startLoading()
            iAppConfigSupport.getSettingFromRemote(object : IBaseCallback<SettingsResponse> {
                override fun onSuccess(result: SettingsResponse) {
                    stopLoading()
                    dealSetting(result)
                }

                // A remote failure skips the one-key path and just shows the phone panel after a
                // toast.
                override fun onFailed(msg: String?) {
                    stopLoading()
                    showToast(msg ?: "")
                    switchToPhoneLogin()
                }
            })
        }
    }

    private fun initObserver() {
        // 获取游客模式的角色
        mVisitorViewModel.onGetVisitorEvent.observe(this) {
            itemVisitor = it
            LogUtils.iTag("itemVisitor", GsonUtils.toJson(it))
        }
    }

    /**
     * Also reached from onSettingsResponse. It always ends in initOneKeyLogin, even for null
     * settings.
     */
    private fun dealSetting(settings: SettingsResponse?) {
        settingsResponse = settings
        userUrl = settings?.prootocolUrl?.user.toString()
        policyUrl = settings?.prootocolUrl?.policy.toString()
        // The three system user keys are written only when systemUser is present. Otherwise
        // earlier saved values stay.
        if (settings?.systemUser != null) {
            SPStaticUtils.put("system_user_id", settings.systemUser?.id)
            SPStaticUtils.put("system_user_name", settings.systemUser?.name)
            SPStaticUtils.put("system_user_avatar", settings.systemUser?.avatar)
        }
        initOneKeyLogin()
    }

    /**
     * 处理一键登录的方案
     */
    private fun initOneKeyLogin() {
        // With no connection, no OneKeyLoginManager call is made: the phone panel shows and
        // loading stops.
        if (NetworkUtils.isConnected()) {
            OneKeyLoginManager.b().f(applicationContext, "YOUR_ONE_KEY_LOGIN_APP_ID") { code: Int, result: String ->
                Logger.info("OneKey-->  $code   $result")
                OneKeyLoginManager.b().c { code1: Int, result1: String ->
                    Logger.info("OneKey-->  $code1   ${GsonUtils.toJson(result1)}")
                    // The nested callback's code picks the layout: 1022 goes to switchToFastLogin
                    // and any other code to switchToPhoneLogin. Loading stops in both cases.
                    if (code1 == 1022) {
                        switchToFastLogin()
                    } else {
                        switchToPhoneLogin()
                    }
                    stopLoading()
                }
            }
        } else {
            switchToPhoneLogin()
            stopLoading()
        }
    }

    /**
     * 读取分享码
     */
    internal fun initShareTrace() {
        // Keeps a known invite code from being queried again. The field starts as "", so the first
        // call from onCreate always queries.
        if (inviteCode.isNotEmpty()) {
            return
        }
        ShareTrace.getInstallTrace(object : ShareTraceInstallListener {
            override fun onInstall(data: AppData?) {
                Logger.info("ShareTrace-->  $data")
                // A null result or blank params leaves inviteCode, shareChannelId and the stored
                // keys unchanged.
                val paramsData = data?.paramsData ?: ""
                if (paramsData.isNotBlank()) {
                    // paramsData is read as "key=value" pairs joined by "&". For example,
                    // "invitationCode=AB12&channel=7" gives inviteCode "AB12" and shareChannelId
                    // "7". A missing key, or a key with no "=", leaves its field "", and when a key
                    // repeats, the later value wins.
                    val split = paramsData.split("&")
                    val result: MutableMap<String, String> = mutableMapOf()
                    for (str in split) {
                        val subSplit = str.split("=")
                        // Only the piece after the first "=" is kept: "invitationCode=a=b" gives
                        // "a".
                        result[subSplit[0]] = subSplit.getOrElse(1) { "" }
                    }
                    inviteCode = result["invitationCode"] ?: ""
                    shareChannelId = result["channel"] ?: ""
                    // Saved because the login handlers read invite data from SPStaticUtils, not
                    // from these fields.
                    SPStaticUtils.put("sharetrace_invite_code", inviteCode)
                    SPStaticUtils.put("sharetrace_invite_channel_id", shareChannelId)
                    Logger.info("ShareTrace-->  $inviteCode , $shareChannelId")
                    // Reports the install channel with the fixed "official" label once params are
                    // parsed.
                    loginCodePresenter.updateDevice(shareChannelId, "official")
                }
            }

            override fun onError(code: Int, msg: String?) {
                Logger.error("ShareTrace-->   $code      $msg")
            }
        })
    }

    @SuppressLint("CheckResult")
    private fun initViewListener() {
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val phone = et_phone.text.toString()
                // An empty field and an invalid number both leave the code button unselected and
                // unclickable.
                if (phone.isEmpty()) {
                    tv_get_sms_code.isSelected = false
                    tv_get_sms_code.isClickable = false
                } else {
                    if (InputUtils.isPhoneNum(phone)) {
                        tv_get_sms_code.isSelected = true
                        tv_get_sms_code.isClickable = true
                    } else {
                        tv_get_sms_code.isSelected = false
                        tv_get_sms_code.isClickable = false
                    }
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?, start: Int, before: Int, count: Int
            ) {
            }
        })
        tv_get_sms_code.setOnClickListener {
            // With the box unchecked on a non-official channel, the popup only records agreement.
            // The user must tap again to actually request a code. The same guard repeats on the
            // login, fast and phone buttons.
            if (!cb_agree.isChecked && AppConfigUtils.getChannel() != "official") {
                checkProtocol {
                    onLicenseAgree()
                    cb_agree.isChecked = true
                }
                return@setOnClickListener
            }
            val phoneNumber = et_phone.text.toString()
            if (phoneNumber.isNotEmpty() && InputUtils.isPhoneNum(phoneNumber)) {
                startLoading()
                // Loading stops in requestCodeResponse, which also starts the countdown on
                // success.
                loginCodePresenter.requestCode(phoneNumber)
            } else {
                showToast(getString(R.string.input_correct_phone))
            }
        }
        // Starts disabled until the watcher sees a valid number.
        tv_get_sms_code.isClickable = false
        tv_login.setOnClickListener {
            if (!cb_agree.isChecked && AppConfigUtils.getChannel() != "official") {
                checkProtocol {
                    onLicenseAgree()
                    cb_agree.isChecked = true
                }
                return@setOnClickListener
            }
            val phoneNumber = et_phone.text.toString().trim()
            val smsCode = et_sms_code.text.toString()
            // An empty or invalid phone gives the same toast. An empty code with a valid phone
            // gives its own.
            if (phoneNumber.isNotEmpty()) {
                if (InputUtils.isPhoneNum(phoneNumber)) {
                    if (smsCode.isEmpty()) {
                        showToast("请输入验证码")
                        return@setOnClickListener
                    }
                    startLoading("正在登录..")
                    // Reads invite data saved by any earlier ShareTrace result, even from a
                    // previous launch.
                    val inviteCode = SPStaticUtils.getString("sharetrace_invite_code")
                    val shareChannelId = SPStaticUtils.getString("sharetrace_invite_channel_id")
                    // On error, doOnError stops loading and then loginErrorHandler toasts the
                    // message. A true result routes to main and finishes.
                    loginCodePresenter.login(phoneNumber, smsCode, inviteCode, shareChannelId)
                        .doOnError { stopLoading() }
                        .subscribe(
                            { loginFinallyHandler(it) },
                            { loginErrorHandler(it) }
                        )
                } else {
                    showToast(getString(R.string.input_correct_phone))
                }
            } else {
                showToast(getString(R.string.input_correct_phone))
            }
        }
        tv_fast_login.setOnClickListener {
            if (!cb_agree.isChecked && AppConfigUtils.getChannel() != "official") {
                checkProtocol {
                    onLicenseAgree()
                    cb_agree.isChecked = true
                }
                return@setOnClickListener
            }
            // Visitor login uses the ConfigUtils loading indicator. doFinally stops it whether the
            // stream succeeds or fails.
            ConfigUtils.startLoading("正在登录..")
            loginCodePresenter.loginByVisitor().doOnError { ConfigUtils.stopLoading() }.doFinally {
                ConfigUtils.stopLoading()
            }.subscribe({ loginFinallyHandler(it) }, { loginErrorHandler(it) })

        }
        tv_phone_login.setOnClickListener {
            if (!cb_agree.isChecked && AppConfigUtils.getChannel() != "official") {
                checkProtocol {
                    onLicenseAgree()
                    cb_agree.isChecked = true
                }
                return@setOnClickListener
            }
            // Opens the phone login route on the top activity with the current temporaryToken,
            // which may still be "".
            routerService.routeToPath(
                ActivityUtils.getTopActivity(),
                "/ui/login/phone", mapOf("temporaryToken" to temporaryToken)
            )
        }

    }

    /**
     * Bound to two views. It is also called from the one-key listener, so it must work when this
     * activity isn't on top.
     */
    @Click(resName = ["tv_wechat_login", "tv_wechat_login2"])
    fun loginByWx() {
        // Unlike checkProtocol, accepting here checks the box and calls loginByWx again. The
        // second pass gets past this guard.
        if (!cb_agree.isChecked && AppConfigUtils.getChannel() != "official") {
            XPopup.Builder(this)
                .hasShadowBg(false)
                .hasStatusBarShadow(false)
                .asCustom(TipPopup(this, Callback<Boolean?> {
                    if (it == true) {
                        onLicenseAgree()
                        cb_agree.isChecked = true
                        loginByWx()
                    }
                })).show()
            return
        }
        // An uninitialized wx service is re-initialized, but this tap ends with a toast, so the
        // user must tap again.
        if (!wxService.isWechatInit()) {
            wxService.initService()
            ToastUtils.showShort(R.string.wechat_init_failed)
            return
        }
        // When wx isn't installed, the dialog's confirm action opens the download page in a
        // browser. Cancel does nothing.
        if (!wxService.isWechatInstall()) {
            XPopup.Builder(this)
                .i("温馨提示", "是否下载并安装微信?", "取消", "立即安装", {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("https://weixin.qq.com")
                    this.startActivity(intent)
                },
                    { }, false).show()
            return
        }
        isWxLoading = true
        // Agreement is saved as true here, since every path that reaches this line has either a
        // checked box or the official channel.
        SPStaticUtils.put("login_cb_agree", true)
        loginCodePresenter.loginWx()
    }

    private fun switchToPhoneLogin() {
        cl_phone_login.visibility = View.VISIBLE
    }


    private fun switchToFastLogin() {
        // The one-key page is started before the phone panel is hidden.
        startOneKeyLogin()
        cl_phone_login.visibility = View.GONE
    }

    private fun startOneKeyLogin() {
        // The listener maps the one-key dialog's actions onto this screen: agreement sync,
        // switching to phone login, wx login and the two protocol pages.
        ConfigUtils.getConfig(applicationContext, object : ConfigUtils.IShanYanListener {
            override fun shanyanDoAgree(isAgree: Boolean) {
                agreeAgreement(isAgree)
            }

            override fun lookDialogUserAgreement(url: String) {
                // Popups use whichever activity is on top, which may not be this one while the
                // one-key page shows.
                ActivityUtils.getTopActivity()?.let {
                    XPopup.Builder(it)
                        .asCustom(WebviewPopup(it, url) {
                        }).show()
                }
            }

            override fun shanyanSwitchPhoneLogin() {
                // Switching to phone login from the dialog counts as agreement and saves it before
                // routing.
                cb_agree.isChecked = true
                SPStaticUtils.put("login_cb_agree", true)
                routerService.routeToPath(
                    ActivityUtils.getTopActivity(),
                    "/ui/login/phone", mapOf("temporaryToken" to temporaryToken)
                )
            }

            override fun shanyanWechatLogin() {
                loginByWx()
            }

            // 点击一键登录弹框的用户协议
            override fun shanyanLookUserAgreement() {
                onXieYiUser()
            }

            override fun shanyanLookPrivacyAgreement() {
                onXieYiPrivacy()
            }
        }, settingsResponse!!).let {
            // The config goes to OneKeyLoginManager, then openLoginActivity(null) registers the
            // two result callbacks.
            OneKeyLoginManager.b().j(it);openLoginActivity(null)
        }
    }

    /**
     * Keeps the checkbox and the stored "login_cb_agree" flag equal to the dialog's agreement
     * state.
     */
    private fun agreeAgreement(isAgree: Boolean) {
        cb_agree.isChecked = isAgree
        SPStaticUtils.put("login_cb_agree", isAgree)
    }

    private fun handleVisitorMode(loginEntity: LoginEntity?) {
        // The visitor is stored only when both id and password are non-empty. Anything less is
        // ignored.
        if (loginEntity?.user?.id?.isNotEmpty() == true && loginEntity.user?.password?.isNotEmpty() == true) {
            mVisitorViewModel.addVisitor(
                loginEntity.user.id!!, loginEntity.user.password!!
            )
        }
    }

    /**
     * Stops only the activity loading indicator. Callers using ConfigUtils loading stop it in
     * their own doOnError.
     */
    private fun loginErrorHandler(it: Throwable) {
        stopLoading()
        showToast(it.showCustomMsg)
    }

    /**
     * A false result leaves the user on this screen with nothing more done.
     */
    private fun loginFinallyHandler(it: Boolean) {
        if (it) {
            routerService.routeToPath(this, "/ui/common/main")
            finish()
        }
    }


    @Click(resName = ["tv_xieyi_user"])
    fun onXieYiUser() {
        // Rapid repeated taps return early, so only one webview page opens.
        if (ThrottleUtils.isFastClick()) {
            return
        }
        // Opens the webview route with type 0, the user-protocol title, and userUrl run through
        // transform with a fixed fallback address.
        routerService.routeToPath(
            this,
            "/ui/webview", mapOf(
                "type" to 0,
                "title" to "用户协议",
                "url" to (userUrl transform "http://203.0.113.10:8081/user-protocol")
            )
        )
    }

    @Click(resName = ["tv_xieyi_privacy"])
    fun onXieYiPrivacy() {
        if (ThrottleUtils.isFastClick()) {
            return
        }
        // Same as onXieYiUser, but for the privacy page and policyUrl.
        routerService.routeToPath(
            this,
            "/ui/webview", mapOf(
                "type" to 0,
                "title" to "隐私协议",
                "url" to (policyUrl transform "http://203.0.113.10:8081/policy")
            )
        )
    }

    @SuppressLint("MissingPermission")
    internal fun onLicenseAgree() {
        ShareTrace.init(application)
        PushManger.init(applicationContext)
        PushAgent.getInstance(applicationContext).register(object : UPushRegisterCallback {
            override fun onSuccess(deviceToken: String) {
            }

            override fun onFailure(code: String, msg: String) {
                LogUtils.iTag("onLicenseAgree", "$code,$msg")
            }
        })
        PushAgent.getInstance(this).onAppStart()
        // The device checks run on a plain background thread, so the UI thread never waits on
        // them.
        Thread {
            // 获取手机 mac地址
            val macAddress = SPStaticUtils.getString("phone_mac")
            // The MAC address is fetched only when none is stored or it is blank. Later runs reuse
            // the stored value.
            if (macAddress == null || macAddress.isBlank()) {
                SPStaticUtils.put("phone_mac", DeviceUtils.getMacAddress())
            }

            // 获取手机是否 root 设备 一天检测一次
            val throttle = ThrottleUtils.hasIntervalPassed("is_root", (60 * 60 * 24 * 1000).toLong())
            if (throttle) {
                SPStaticUtils.put("phone_is_root", DeviceUtils.isDeviceRooted())
            }
        }.start()
    }

    /**
     * Both loading indicators are stopped because the login may have started from either the
     * activity or the one-key page.
     */
    override fun loginResponse(message: String) {
        stopLoading()
        ConfigUtils.stopLoading()
        if (message.isNotEmpty()) {
            showToast(message)
        }
        // An exception from OneKeyLoginManager.b().a() is swallowed, and switchToPhoneLogin is
        // skipped in that case.
        try {
            OneKeyLoginManager.b().a()
            switchToPhoneLogin()
        } catch (e: Exception) {
        }
    }

    override fun requestCodeResponse(success: Boolean, message: String) {
        stopLoading()
        if (success) {
            // Only a successful code request starts the 60-second countdown. Failures show a
            // non-empty message.
            timer?.start()
        } else {
            if (message.isNotEmpty()) {
                showToast(message)
            }
        }
    }

    override fun onAppVersionPermission() {
        // Runs only on API 23 and up. Below that, nothing is checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val requiredPermission = arrayOf(
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
            )
            PermissionUtils.checkPermissions(this, requiredPermission, object : PermissionUtils.PermissionListener {
                override fun onUserHasAlreadyTurnedDown(vararg permission: String) {
                    // Request code 4 is matched in onRequestPermissionsResult.
                    PermissionUtils.requestPermissions(this@LoginNewActivity, requiredPermission, 4)
                }

                // A permanent denial shows the accredit prompt instead of asking again.
                override fun onUserHasAlreadyTurnedDownAndDontAsk(vararg permission: String) {
                    appVersionService.showAccredit()
                }

                override fun onHasPermission() {
                    appVersionService.hideAccredit()
                }
            })
        }
    }

    override fun onAppVersionNumber(code: String) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the keyboard starts hidden.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        super.onCreate(savedInstanceState)
        mVisitorViewModel = ViewModelProvider(this)[VisitorViewModel::class.java]
        // The presenter is registered before any of its requests below, so their responses reach
        // this activity.
        loginCodePresenter.onCreate(this)
        appVersionService.getVersionCode()

        val channel = AppConfigUtils.getChannel()
        // Install trace params are read only on the official channel, which also skips the
        // agreement guard.
        if (channel == "official") {// 分享码登录
            initShareTrace()
        }

        appVersionService.getUpdateVersionLogin() // 检测更新
        loginCodePresenter.updateDevice(AppConfigUtils.getChannelId(), channel) // 统计渠道商情况
        // 获取融云需要的 token
        val channelId = AppConfigUtils.getChannelId()
        // Its response arrives in onTemporaryToken.
        loginCodePresenter.getTemporaryToken(channelId, channel)
        // A callback with type 3 shows the privacy layout through ConfigUtils. Other types are
        // ignored.
        OneKeyLoginManager.b()
            .i { type: Int, _: Int, _: String ->
                if (type == 3) {
                    ConfigUtils.setPrivacyLayoutVisible(1, this)
                }
            }
    }

    override fun onTemporaryToken(temporaryTokenEntity: TemporaryTokenEntity) {
        // An empty or null token returns early, leaving temporaryToken and the IM service as they
        // were.
        if (temporaryTokenEntity.rongyunToken.isNullOrEmpty()) {
            return
        }
        // The same token is saved for the phone route and used to start the IM service with the
        // returned user.
        this.temporaryToken = temporaryTokenEntity.rongyunToken
        imService.initIMService(temporaryTokenEntity.rongyunToken, temporaryTokenEntity.user)
    }

    override fun onResume() {
        super.onResume()
        // Each resume re-runs the permission check while the update prompt shows, and
        // re-initializes wx if needed.
        if (appVersionService.isShow()) {
            onAppVersionPermission()
        }
        if (!wxService.isWechatInit()) {
            wxService.initService()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 4 is the request code passed to PermissionUtils.requestPermissions in
        // onAppVersionPermission. Any result for it shows the accredit prompt, whether or not the
        // permission was granted.
        if (requestCode == 4) {
            appVersionService.showAccredit()
        }
    }

    override fun onLoginSuccess(success: Boolean) {
        // A false result does nothing, not even the one-key cleanup.
        if (success) {
            val client = loginService.client
            // With no client, the code screen opens and this activity stays in the back stack.
            if (client == null) { // 跳转到登录信息页面
                routerService.routeToPath(this, "/ui/login/code")
            } else {
                if (AppConfigUtils.getChannel() == "official") {
                    routerService.routeToPath(this, "/ui/common/main")
                    finish()
                } else if (client.nickname.isNullOrBlank() || client.sex == 0 || client.avatar.isNullOrBlank()) {
                    startLoading()
                    loginCodePresenter.getNicknameAndSubmit().doOnError {
                        showToast(it.showCustomMsg)
                    }.doFinally {
                        stopLoading()
                    }.subscribe({
                        if (it) {
                            routerService.routeToPath(this, "/ui/common/main")
                            finish()
                        }
                    },
                        {
                            showToast(it.showCustomMsg)
                        }
                    )
                } else {
                    routerService.routeToPath(this, "/ui/common/main")
                    finish()
                }
            }
            // Runs after every successful branch. Its exceptions are swallowed.
            try {
                OneKeyLoginManager.b().a()
            } catch (e: java.lang.Exception) {
            }
        }
    }

    override fun onSettingsResponse(
        success: Boolean, settings: SettingsResponse?, message: String
    ) {
        // A failure mirrors initView's remote failure branch. A success goes through dealSetting
        // to the one-key check.
        if (!success) {
            showToast(message)
            switchToPhoneLogin()
            stopLoading()
        } else {
            dealSetting(settings)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the presenter, stops any ConfigUtils loading and cancels the countdown.
        loginCodePresenter.onDestroy(this)
        ConfigUtils.stopLoading()
        timer?.cancel()
    }

    override fun startWxLogin() {
        // The loading indicator appears 200 ms after the call, posted on mHandler.
        mHandler.postDelayed({
            ConfigUtils.startLoading("正在登录")
        }, 200)
    }

    /**
     * Ignores type and always goes to main.
     */
    override fun updateInfoForRegister(type: Int) {
        // 跳转到首页
        routerService.routeToPath(this, "/ui/common/main")
        finish()
    }

    override fun onVisitorLoginSuccess(loginEntity: LoginEntity) {
        handleVisitorMode(loginEntity)
    }

    // 确认用户是否同意用户协议的 dialog
    private inline fun checkProtocol(crossinline action: () -> Unit) {
        XPopup.Builder(this)
            .hasShadowBg(false)
            .hasStatusBarShadow(false)
            .asCustom(TipPopup(this, Callback<Boolean?> {
                if (it == true) {
                    action()
                }
            })).show()
    }

    /**
     * 打开一键登录授权页
     */
    open fun openLoginActivity(activity: Activity?) {
        // The activity argument isn't read. Both callbacks log their code and result and are
        // wrapped in try/catch.
        OneKeyLoginManager.b().g(
            true,
            { code: Int, result: String ->
                try {
                    LogUtils.iTag("openLoginAuth1", "$code,$result")
                    // Any code other than 1000 falls back to the phone panel, calls
                    // OneKeyLoginManager.b().a() and records a failed one-click login.
                    if (code != 1000) {
                        switchToPhoneLogin()
                        OneKeyLoginManager.b().a()
                        MobclickAgentUtils(this).handleOneClickLoginFailed()
                    } else {
                        if (isEnterFastLogin) {
                            isEnterFastLogin = false
                        } else {
                            ConfigUtils.setPrivacyLayoutVisible(1, this)
                        }
                    }
                } catch (e: Exception) {
                    LogUtils.iTag("openLoginAuth1", e.printStackTrace())
                    e.printStackTrace()
                }
            }
        ) { code: Int, result: String ->
            try {
                LogUtils.iTag("openLoginAuth2", "$code,$result")
                when (code) {
                    // 获取 token 成功，解析返回的 json 并用 token 登录
                    1000 -> {
                        // Code 1000 parses result as a DefaultResponse and logs in with its token
                        // plus the saved invite data. The success stat is recorded once the
                        // request is issued, before its result arrives.
                        val response = GsonUtils.fromJson(result, DefaultResponse::class.java)
                        ConfigUtils.startLoading("正在登录..")
                        val inviteCode = SPStaticUtils.getString("sharetrace_invite_code")
                        val shareChannelId = SPStaticUtils.getString("sharetrace_invite_channel_id")
                        loginCodePresenter.login(response.token, inviteCode, shareChannelId)
                            .doOnError {
                                ConfigUtils.stopLoading()
                            }.subscribe({
                                loginFinallyHandler(it)
                            }, {
                                loginErrorHandler(it)
                            })
                        MobclickAgentUtils(this).handleOneClickLoginSuccessful()
                    }
                    // Code 1011 closes this activity.
                    1011 -> {
                        LogUtils.iTag("openLoginActivity", "finish")
                        finish()
                    }
                    else -> {
                        // Any other code calls OneKeyLoginManager.b().l(false), shows the phone
                        // panel and calls OneKeyLoginManager.b().a().
                        OneKeyLoginManager.b().l(false)
                        switchToPhoneLogin()
                        OneKeyLoginManager.b().a()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.iTag("openLoginAuth2", e.printStackTrace())
                // An exception here falls back to the phone panel, unlike the first callback,
                // which only logs.
                switchToPhoneLogin()
                OneKeyLoginManager.b().a()
            }
        }
    }

    /**
     * Empty, so this callback has no effect on this screen.
     */
    override fun updateInfo(type: Int) {
    }
}
