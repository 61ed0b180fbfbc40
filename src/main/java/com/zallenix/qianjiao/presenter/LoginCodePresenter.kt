/*
 * Presenter for the login screen. It forwards app-wide LiveEventBus events to the attached
 * ILoginActivity and builds JSON request bodies that carry device and channel fields for device
 * registration, temporary tokens, SMS codes, settings and several login types, all sent through
 * WebApi. Calls that return nothing subscribe themselves and report back through `view.get()` with
 * an `as?` cast, so a missing or different view is skipped without error. Login methods return a
 * Single<Boolean> for the caller to subscribe to, and a successful payload goes to
 * loginService.onLoginSuccess. State is shared through SPStaticUtils keys: updateDevice stores
 * `deviceChannelRelativeId`, which every login body reads back as `deviceId`.
 */
package com.zallenix.qianjiao.presenter

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.pridedex.base.api.WebApi
import com.pridedex.base.base.BaseObserver
import com.pridedex.base.ext.showCustomMsg
import com.pridedex.base.mvp.BaseApplication
import com.pridedex.base.utils.AppConfigUtils
import com.pridedex.base.utils.JsonUtils
import com.pridedex.base.utils.KeyUtils
import com.pridedex.base.utils.UserUtils
import com.pridedex.interfaces.entities.DeviceEntity
import com.pridedex.interfaces.entities.SettingsResponse
import com.pridedex.interfaces.entities.TemporaryTokenEntity
import com.pridedex.interfaces.entities.base.BaseResponseEntity
import com.pridedex.interfaces.presenter.ILoginCodePresenter
import com.pridedex.interfaces.support.IImSupport
import com.pridedex.interfaces.support.ILoginSupport
import com.pridedex.interfaces.support.IWxSupport
import com.pridedex.interfaces.view.ILoginActivity

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import com.jeremyliao.liveeventbus.LiveEventBus

import javax.inject.Inject

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.apache.log4j.Logger

/**
 * The presenter holds no state of its own beyond the injected services; anything that must outlive
 * one request is kept in SPStaticUtils or the support services.
 */
class LoginCodePresenter : com.pridedex.base.mvp.BasePresenter<ILoginActivity>(), ILoginCodePresenter {
    companion object {
        /**
         * Used only by requestCode, to log the raw response.
         */
        private val logger = Logger.getLogger(LoginCodePresenter::class.java)
    }

    /**
     * The four lateinit services must be injected before any method here is called, or the first
     * access throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var webApi: WebApi

    @Inject
    lateinit var loginService: ILoginSupport

    @Inject
    lateinit var wxService: IWxSupport

    @Inject
    lateinit var imService: IImSupport

    private val handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * The base onCreate runs first, so the view is attached before initObservers reads it.
     */
    override fun onCreate(view: Any?) {
        super.onCreate(view)
        initObservers()
    }

    private fun initObservers() {
        // A hard cast: the attached view must be a LifecycleOwner or this throws
        // ClassCastException. Binding the observers to it means they stop once that lifecycle is
        // destroyed.
        val lifecycleOwner = this@LoginCodePresenter.view.get() as LifecycleOwner

        // This is a sticky observe, so a failure posted before this screen existed is still
        // delivered once on registration. The Boolean payload is ignored, and any post ends in
        // loginResponse with an empty string.
        LiveEventBus.get("key_wx_login_failed", Boolean::class.java).observeSticky(
            lifecycleOwner
        ) {
            (this@LoginCodePresenter.view.get() as? ILoginActivity)?.loginResponse("")
        }
        // Also sticky, so a start event posted before registration still triggers startWxLogin.
        LiveEventBus.get("key_wx_login_start", Boolean::class.java).observeSticky(
            lifecycleOwner
        ) {
            (this@LoginCodePresenter.view.get() as? ILoginActivity)?.startWxLogin()
        }

        // This is a plain observe, unlike the two above, so only events posted after registration
        // reach the view. The Boolean value itself is not passed on.
        LiveEventBus.get(
            "key_app_version_permission",
            Boolean::class.java,
        ).observe(lifecycleOwner) {
            (this@LoginCodePresenter.view.get() as? ILoginActivity)?.onAppVersionPermission()
        }

        // The posted string is passed to the view unchanged.
        LiveEventBus.get(
            "version_number",
            String::class.java,
        ).observe(lifecycleOwner) {
            (this@LoginCodePresenter.view.get() as? ILoginActivity)?.onAppVersionNumber(
                it
            )
        }

        // Only a true payload triggers the update, and always with argument 0. A false post does
        // nothing.
        LiveEventBus.get("key_info_updated_forregister", Boolean::class.java).observe(lifecycleOwner) {
            if (it) {
                (this@LoginCodePresenter.view.get() as? ILoginActivity)?.updateInfoForRegister(0)
            }
        }
    }

    /**
     * Nothing happens when the system user id is null or blank. Otherwise the system user is
     * refreshed before the conversation is opened with that same id.
     */
    override fun customerService(context: Context) {
        if (!UserUtils.getSystemUserId().isNullOrBlank()) {
            imService.updateSystemUser()
            imService.startConversation(context, UserUtils.getSystemUserId())
        }
    }

    @SuppressLint("MissingPermission")
    override fun updateDevice(channelId: String, channelType: String) {
        // A null result from either call becomes an empty string, so the body never holds null for
        // `oaid` or `imei`.
        val oaid = m3.d.c(BaseApplication.getAppContext()) ?: ""
        val imei = m3.d.b(BaseApplication.getAppContext()) ?: ""
        // A stored `sharetrace_invite_channel_id` wins over the argument. For example, with
        // channelId "abc" and stored "xyz", "xyz` is sent, and "abc" is sent only when the stored
        // value is null or empty.
        val paramsMap: MutableMap<String, Any> = mutableMapOf(
            "channel_id" to if (SPStaticUtils.getString("sharetrace_invite_channel_id").isNullOrEmpty()) channelId else SPStaticUtils.getString("sharetrace_invite_channel_id"),
            "os" to "0",
            "imei" to imei,
            "idfa" to "",
            "androidId" to DeviceUtils.getAndroidID(),
            "oaid" to oaid,
            "mac" to SPStaticUtils.getString("phone_mac"),
            "ip" to SPStaticUtils.getString("out_net_ip"),
            "latitude" to SPStaticUtils.getString("latitude"),
            "longitude" to SPStaticUtils.getString("longitude"),
            "model" to DeviceUtils.getModel(),
            "app_version" to AppUtils.getAppVersionName(),
            "system_version" to DeviceUtils.getSDKVersionName(),
            "is_phone" to PhoneUtils.isPhone(),
            "is_emulator" to DeviceUtils.isEmulator(),
            "channelType" to channelType.ifBlank {
                // Blank means empty or whitespace only, so channelType "  " also falls back to the
                // configured channel.
                AppConfigUtils.getChannel()
            },
            "randomKey" to KeyUtils.randomKey(),
            "brand" to UserUtils.getBrand().orEmpty(),
            "package_name" to BaseApplication.getAppContext().packageName,
        )
        // Logs the resolved channel values after the fallbacks above have been applied.
        Log.i(
            "channel_init_u_device",
            "渠道：${paramsMap["channelType"]}" +
                    "   channelId: ${paramsMap["channel_id"]}" +
                    "   version: ${paramsMap["app_version"]}"
        )
        // The network call runs on the IO scheduler and the callbacks run on the main thread.
        // Errors are left to BaseObserver, and the view is not told of the outcome.
        webApi.updateDevice(
            loginService.token,
            JsonUtils.paramsMap2Json(paramsMap).toRequestBody("application/json; charset=UTF-8".toMediaTypeOrNull()),
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResponseEntity<DeviceEntity?>> {
                override fun onError(e: Throwable) {
                    super.onError(e)
                }

                override fun onNext(deviceEntity: BaseResponseEntity<DeviceEntity?>) {
                    super.onNext(deviceEntity)
                    // Only a successful response stores `deviceChannelRelativeId`, which the login
                    // methods send as `deviceId`. Until a call has succeeded, logins send whatever
                    // that key currently holds.
                    if (deviceEntity.isSuccess) {
                        val response = deviceEntity.data

                        SPStaticUtils.put(
                            "deviceChannelRelativeId", response?.deviceId
                        )
                    }
                }

                override fun onComplete() {
                    super.onComplete()
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                }
            })
    }

    /**
     * This differs from updateDevice: imei and oaid come from the stored `phone_imei` and `oaid`
     * preferences rather than being read fresh, and `package_name` is not sent.
     */
    @SuppressLint("MissingPermission")
    override fun getTemporaryToken(channelId: String, channelType: String) {
        // The priority here is the reverse of updateDevice: the argument wins, and the stored
        // invite channel is used only when the argument is blank. With "abc" and stored "xyz",
        // "abc" is sent.
        val paramsMap: MutableMap<String, Any> = mutableMapOf(
            "channel_id" to channelId.ifBlank {
                SPStaticUtils.getString("sharetrace_invite_channel_id")
            },
            "os" to "0",
            "imei" to SPStaticUtils.getString("phone_imei"),
            "idfa" to "",
            "androidId" to DeviceUtils.getAndroidID(),
            "oaid" to SPStaticUtils.getString("oaid"),
            "mac" to SPStaticUtils.getString("phone_mac"),
            "ip" to SPStaticUtils.getString("out_net_ip"),
            "latitude" to SPStaticUtils.getString("latitude"),
            "longitude" to SPStaticUtils.getString("longitude"),
            "model" to DeviceUtils.getModel(),
            "app_version" to AppUtils.getAppVersionName(),
            "system_version" to DeviceUtils.getSDKVersionName(),
            "is_phone" to PhoneUtils.isPhone(),
            "is_emulator" to DeviceUtils.isEmulator(),
            "channelType" to channelType.ifBlank {
                AppConfigUtils.getChannel()
            },
            "randomKey" to KeyUtils.randomKey(),
            "brand" to UserUtils.getBrand().orEmpty()
        )

        // Reuses loginService.token as the auth argument, so it carries whatever token the login
        // service currently holds.
        webApi.temporaryToken(
            loginService.token,
            JsonUtils.paramsMap2Json(paramsMap).toRequestBody("application/json; charset=UTF-8".toMediaTypeOrNull()),
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResponseEntity<TemporaryTokenEntity?>> {
                override fun onError(e: Throwable) {
                    super.onError(e)
                }

                override fun onNext(response: BaseResponseEntity<TemporaryTokenEntity?>) {
                    super.onNext(response)
                    // The view hears only of a success with non-null data. A failed response, a
                    // null payload or a network error produces no view callback.
                    if (response.isSuccess) {
                        response.data?.let {
                            (this@LoginCodePresenter.view.get() as? ILoginActivity)?.onTemporaryToken(
                                it
                            )
                        }
                    }
                }

                override fun onComplete() {
                    super.onComplete()
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                }
            })
    }

    /**
     * The body holds only the phone number, with no token or device fields.
     */
    override fun requestCode(phone: String) {
        val paramsMap = mapOf(
            "phone" to phone,
        )
        webApi.requestCode(
            JsonUtils.paramsMap2Json(paramsMap).toRequestBody("application/json; charset=UTF-8".toMediaTypeOrNull())
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResponseEntity<Any?>> {
                // A transport error is reported as a failure carrying the message from
                // showCustomMsg, so the view gets exactly one requestCodeResponse for either kind
                // of failure.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    (this@LoginCodePresenter.view.get() as? ILoginActivity)?.requestCodeResponse(false, e.showCustomMsg)
                }

                override fun onNext(response: BaseResponseEntity<Any?>) {
                    logger.info(response)

                    // An empty message marks success. On a server-side failure the server's own
                    // message is passed through.
                    if (response.isSuccess) {
                        (this@LoginCodePresenter.view.get() as? ILoginActivity)?.requestCodeResponse(true, "")

                    } else {
                        (this@LoginCodePresenter.view.get() as? ILoginActivity)?.requestCodeResponse(
                            false,
                            response.message
                        )
                    }
                }

                override fun onComplete() {
                    super.onComplete()
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                }
            })
    }

    /**
     * Type 5 login with a token from the caller. The `channel` argument is not read; channelId
     * follows the same stored-invite-first rule as updateDevice, falling back to
     * AppConfigUtils.getChannelId.
     */
    @SuppressLint("MissingPermission")
    override fun login(
        token: String,
        inviteCode: String,
        channel: String,
    ): Single<Boolean> {
        // An immutable map whose values mix Int and String. `os` is an Int 0 here, whereas the
        // device bodies above send the string "0".
        val paramsMap = mapOf(
            "clearWaterBag" to 1,
            "type" to 5,
            "sytoken" to token,
            "invitationCode" to inviteCode,
            "channelId" to if (SPStaticUtils.getString("sharetrace_invite_channel_id").isNullOrEmpty()) AppConfigUtils.getChannelId() else SPStaticUtils.getString("sharetrace_invite_channel_id"),
            "deviceId" to SPStaticUtils.getString("deviceChannelRelativeId"),
            "imei" to SPStaticUtils.getString("phone_imei"),
            "androidId" to DeviceUtils.getAndroidID(),
            "oaid" to SPStaticUtils.getString("oaid"),
            "mac" to SPStaticUtils.getString("phone_mac"),
            "ip" to SPStaticUtils.getString("out_net_ip"),
            "os" to 0,
            "model" to DeviceUtils.getModel(),
            "app_version" to AppUtils.getAppVersionName(),
            "system_version" to DeviceUtils.getSDKVersionName(),
            "channelType" to AppConfigUtils.getChannel(),
            "randomKey" to KeyUtils.randomKey(),
            "brand" to UserUtils.getBrand().orEmpty(),
        )
        Log.i(
            "channel_init-->",
            "渠道：${paramsMap["channelType"]}" +
                    "   channelId: ${paramsMap["channelId"]}" +
                    "   version: ${paramsMap["app_version"]}" +
                    "   clearWaterBag: ${paramsMap["clearWaterBag"]}"
        )

        // Because observeOn comes before flatMap, the response check and
        // loginService.onLoginSuccess run on the main thread, while the request itself is
        // subscribed on IO.
        return webApi.loginSingle(
            JsonUtils.paramsMap2Json(paramsMap).toRequestBody("application/json; charset=UTF-8".toMediaTypeOrNull()),
        ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).flatMap {
            // A non-success response becomes an error Single carrying the server message, so
            // callers see one error path for both transport and server failures.
            if (it.isSuccess) {
                loginService.onLoginSuccess(it.data, "")
            } else {
                Single.error(Throwable(it.message))
            }
        }
    }

    /**
     * SMS-code login, type 2. Unlike the other logins, channelId comes from the `channel` argument
     * and falls back to the configured id only when that is empty; the stored invite channel is
     * not consulted.
     */
    override fun login(
        phone: String,
        code: String,
        inviteCode: String,
        channel: String,
    ): Single<Boolean> {
        val paramsMap = mapOf(
            "type" to 2,
            "smsCode" to code,
            "phone" to phone,
            "invitationCode" to inviteCode,
            "channelId" to if (channel.isEmpty()) AppConfigUtils.getChannelId() else channel,
            "deviceId" to SPStaticUtils.getString("deviceChannelRelativeId"),
            "imei" to SPStaticUtils.getString("phone_imei"),
            "androidId" to DeviceUtils.getAndroidID(),
            "oaid" to SPStaticUtils.getString("oaid"),
            "mac" to SPStaticUtils.getString("phone_mac"),
            "ip" to SPStaticUtils.getString("out_net_ip"),
            "os" to 0,
            "model" to DeviceUtils.getModel(),
            "app_version" to AppUtils.getAppVersionName(),
            "system_version" to DeviceUtils.getSDKVersionName(),
            "channelType" to AppConfigUtils.getChannel(),
            "randomKey" to KeyUtils.randomKey(),
            "clearWaterBag" to 1,
            "brand" to UserUtils.getBrand().orEmpty()
        )
        Log.i(
            "channel_init-->",
            "渠道：${paramsMap["channelType"]}" +
                    "   channelId: ${paramsMap["channelId"]}" +
                    "   version: ${paramsMap["app_version"]}" +
                    "   clearWaterBag: ${paramsMap["clearWaterBag"]}"
        )

        val response = webApi.loginSingle(
            JsonUtils.paramsMap2Json(paramsMap).toRequestBody("application/json; charset=UTF-8".toMediaTypeOrNull()),
        )
        // Same threading as the token login. The SMS code itself is passed to onLoginSuccess,
        // where the other logins pass an empty string.
        return response.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).flatMap {
            if (it.isSuccess) {
                loginService.onLoginSuccess(it.data, code)
            } else {
                Single.error(Throwable(it.message))
            }
        }
    }

    /**
     * Fetches settings with the current token and reports to the view through onSettingsResponse.
     */
    override fun getSettings() {
        webApi.getSettings(loginService.token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResponseEntity<SettingsResponse?>> {
                // A network error is reported with null data and the message from showCustomMsg.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    (this@LoginCodePresenter.view.get() as? ILoginActivity)?.onSettingsResponse(
                        false,
                        null,
                        e.showCustomMsg
                    )
                }

                override fun onNext(response: BaseResponseEntity<SettingsResponse?>) {
                    super.onNext(response)
                    if (response.isSuccess) {
                        val data = response.data
                        // A success with null data produces no callback at all. Non-null data is
                        // stored into imService before the view is notified, so the view can rely
                        // on the configuration being set.
                        if (data != null) {
                            imService.pictureIntimacyConfiguration = response.data!!.pictureIntimacyConfiguration
                            (this@LoginCodePresenter.view.get() as? ILoginActivity)?.onSettingsResponse(
                                true,
                                data,
                                ""
                            )
                        }
                    } else {
                        (this@LoginCodePresenter.view.get() as? ILoginActivity)?.onSettingsResponse(
                            false,
                            null,
                            response.message
                        )
                    }
                }

                override fun onComplete() {
                    super.onComplete()
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                }
            })
    }

    /**
     * Type 6 one-step login. Like updateDevice, it reads imei and oaid fresh from the same m3.d
     * calls, and it takes the invitation code from the stored `sharetrace_invite_code`.
     */
    override fun fastLogin(): Single<Boolean> {
        val oaid = m3.d.c(BaseApplication.getAppContext()) ?: ""
        val imei = m3.d.b(BaseApplication.getAppContext()) ?: ""
        val paramsMap = mapOf(
            "clearWaterBag" to 1,
            "invitationCode" to SPStaticUtils.getString("sharetrace_invite_code"),
            "type" to 6,
            "channelId" to if (SPStaticUtils.getString("sharetrace_invite_channel_id").isNullOrEmpty()) AppConfigUtils.getChannelId() else SPStaticUtils.getString("sharetrace_invite_channel_id"),
            "deviceId" to SPStaticUtils.getString("deviceChannelRelativeId"),
            "imei" to imei,
            "androidId" to DeviceUtils.getAndroidID(),
            "oaid" to oaid,
            "mac" to SPStaticUtils.getString("phone_mac"),
            "ip" to SPStaticUtils.getString("out_net_ip"),
            "os" to 0,
            "model" to DeviceUtils.getModel(),
            "app_version" to AppUtils.getAppVersionName(),
            "system_version" to DeviceUtils.getSDKVersionName(),
            "channelType" to AppConfigUtils.getChannel(),
            "randomKey" to KeyUtils.randomKey(),
            "brand" to UserUtils.getBrand().orEmpty(),
        )
        // Logs the two values read above, comma separated, under a fixed tag.
        LogUtils.iTag("OAID_IMEI", "$oaid,$imei")

        Log.i(
            "channel_init-->",
            "渠道：${paramsMap["channelType"]}" +
                    "   channelId: ${paramsMap["channelId"]}" +
                    "   version: ${paramsMap["app_version"]}" +
                    "   clearWaterBag: ${paramsMap["clearWaterBag"]}"
        )
        // Serialized with GsonUtils.toJson rather than JsonUtils.paramsMap2Json, unlike the other login
        // bodies.
        return webApi.loginSingle(
            GsonUtils.toJson(paramsMap).toRequestBody("application/json; charset=UTF-8".toMediaTypeOrNull()),
        ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).flatMap {
            // Same success and failure mapping as the other logins, with an empty second argument
            // to onLoginSuccess.
            if (it.isSuccess) {
                loginService.onLoginSuccess(it.data, "")
            } else {
                Single.error(Throwable(it.message))
            }
        }
    }

    /**
     * Only starts the WeChat flow. The outcome comes back through the `key_wx_login_*` events
     * registered in initObservers.
     */
    override fun loginWx() {
        wxService.login()
    }

    /**
     * Delegates entirely to the login service; no result is returned here or reported to the view.
     */
    override fun loginPwd(phone: String, pwd: String) {
        loginService.loginWithPwd(
            phone, pwd
        )
    }

    /**
     * Visitor login, type 12.
     */
    override fun loginByVisitor(): Single<Boolean> {
        // Sends fewer device fields than the other logins: no imei, oaid, mac or ip. The second
        // `invitationCode` entry replaces the first with the same value.
        val paramsMap = mutableMapOf(
            "clearWaterBag" to 1,
            "invitationCode" to SPStaticUtils.getString("sharetrace_invite_code"),
            "type" to 12,
            "invitationCode" to SPStaticUtils.getString("sharetrace_invite_code"),
            "channelId" to if (SPStaticUtils.getString("sharetrace_invite_channel_id").isNullOrEmpty()) AppConfigUtils.getChannelId() else SPStaticUtils.getString("sharetrace_invite_channel_id"),
            "deviceId" to SPStaticUtils.getString("deviceChannelRelativeId"),
            "androidId" to DeviceUtils.getAndroidID(),
            "os" to 0,
            "model" to DeviceUtils.getModel(),
            "app_version" to AppUtils.getAppVersionName(),
            "system_version" to DeviceUtils.getSDKVersionName(),
            "channelType" to AppConfigUtils.getChannel(),
            "randomKey" to KeyUtils.randomKey(),
            "brand" to UserUtils.getBrand().orEmpty(),
        )

        return webApi.loginSingle(
            JsonUtils.paramsMap2Json(paramsMap).toRequestBody("application/json; charset=UTF-8".toMediaTypeOrNull()),
        ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).flatMap {
            // The view is notified on the main thread before onLoginSuccess runs, so the view sees
            // the login data before the service has handled it.
            if (it.isSuccess) {
                (this@LoginCodePresenter.view.get() as? ILoginActivity)?.onVisitorLoginSuccess(it.data)
                loginService.onLoginSuccess(it.data, "")
            } else {
                Single.error(Throwable(it.message))
            }
        }
    }

    /**
     * Fetches a random nickname, submits it with fixed profile defaults for the current user, then
     * reloads the user info. It emits that reload's success flag, or errors if either of the first
     * two steps fails.
     */
    override fun getNicknameAndSubmit(): Single<Boolean> {
        return webApi.randomNicknameSingle()
            .subscribeOn(Schedulers.io())
            .flatMap {
                if (it.isSuccess) {
                    val nickname = it.data
                    // All fields except the nickname are constants. `sex` 1 and `marital_status`
                    // -1 are sent as numbers.
                    val paramsMap = mapOf(
                        "sex" to 1,
                        "nickname" to nickname,
                        "birthday" to "1983-01-01",
                        "marital_status" to -1,
                        "avatar" to "",
                        "inviter_code" to "",
                    )
                    val json = JsonUtils.paramsMap2Json(paramsMap)
                    // Token and userId are read when the nickname arrives, so they must already be
                    // set, which requires a completed login.
                    webApi.updateClientSingle(
                        loginService.token,
                        loginService.userId,
                        RequestBody.create(
                            "application/json; charset=utf-8".toMediaTypeOrNull(),
                            json,
                        )
                    )
                } else {
                    // A failed nickname fetch ends the chain with a fixed error message, and the
                    // profile is never submitted.
                    Single.error(Throwable("获取昵称失败"))
                }
            }
            .flatMap {
                // The reload is nested so that it runs only after the update call has returned
                // success.
                if (it.isSuccess) {
                    webApi.requestClientInfoSingle(
                        loginService.token,
                        loginService.userId
                    )
                        .flatMap {
                            // The service's user info is replaced only on success. A failed reload
                            // still completes normally, emitting false rather than an error.
                            if (it.isSuccess) {
                                loginService.updateUserInfo(it.data)
                            }
                            Single.just(it.isSuccess)
                        }
                } else {
                    // A failed profile update ends the chain with a fixed error message before any
                    // reload.
                    Single.error(Throwable("更新信息失败"))
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
    }


}
