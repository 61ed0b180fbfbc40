/*
 * Drives the SMS login screen: it asks the server to send a code, logs in with that code, opens
 * the support chat and fills in a new user's profile with a random nickname. The login and profile
 * calls return RxJava Singles for the caller to subscribe to, while the code request subscribes
 * itself and reports to the view. Navigation after login waits on two LiveEventBus events, login
 * success and OSS ready, each recorded in its own flag. The observers are registered in onCreate,
 * so events posted before it runs are not seen by this presenter.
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
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.pridedex.base.api.WebApi
import com.pridedex.base.base.BaseObserver
import com.pridedex.base.ext.showCustomMsg
import com.pridedex.base.mvp.BasePresenter
import com.pridedex.base.utils.AppConfigUtils
import com.pridedex.base.utils.JsonUtils
import com.pridedex.base.utils.KeyUtils
import com.pridedex.base.utils.UserUtils
import com.pridedex.interfaces.entities.base.BaseResponseEntity
import com.pridedex.interfaces.presenter.ILoginSmsPresenter
import com.pridedex.interfaces.support.IImSupport
import com.pridedex.interfaces.support.ILoginSupport
import com.pridedex.interfaces.support.IOssSupport
import com.pridedex.interfaces.view.ILoginSmsActivity

import io.reactivex.Single

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import javax.inject.Inject

import com.jeremyliao.liveeventbus.LiveEventBus

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.apache.log4j.Logger

import io.reactivex.schedulers.Schedulers

class LoginSmsPresenter : BasePresenter<ILoginSmsActivity>(),
    ILoginSmsPresenter {
    @Inject
    lateinit var ossService: IOssSupport

    @Inject
    lateinit var loginService: ILoginSupport

    @Inject
    lateinit var imService: IImSupport

    @Inject
    lateinit var webApi: WebApi

    private val handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Both flags only move from false to true, so the two events may arrive in either order. For
     * example, the OSS event sets isOssInit and the check fails; a later login event sets isLogin,
     * and the check then routes.
     */
    private var isLogin = false
    private var isOssInit = false

    companion object {
        private val logger = Logger.getLogger(LoginSmsPresenter::class.java)
    }

    override fun onCreate(view: Any?) {
        super.onCreate(view)
        initObservers()
    }

    override fun onDestroy(view: Any?) {
        super.onDestroy(view)
    }

    /**
     * The view is cast with a hard `as`, so a view that is not a LifecycleOwner throws
     * ClassCastException here. The observers are then bound to that view's lifecycle.
     */
    private fun initObservers() {
        (getView().get() as LifecycleOwner).let { lifecycleOwner ->
            LiveEventBus.get("key_login_success", String::class.java)
                .observe(lifecycleOwner) {
                    // A null or blank login payload is ignored, so isLogin stays false and no
                    // routing happens.
                    if (it.isNullOrBlank()) {
                        return@observe
                    }
                    isLogin = true
                    checkInitBeforeRoute()
                }
            // Only a true event marks OSS as ready; a false event shows a toast, leaves isOssInit
            // unchanged and routing keeps waiting.
            LiveEventBus.get("key_oss_inited", Boolean::class.java)
                .observe(lifecycleOwner) { isInited ->
                    if (!isInited) {
                        ToastUtils.showShort("oss服务初始化失败")
                    }
                    if (isInited) {
                        isOssInit = true
                        checkInitBeforeRoute()
                    }
                }

            // Only a true event asks the view to refresh its info with argument 0; a false event
            // is ignored.
            LiveEventBus.get("key_info_updated_forregister", Boolean::class.java)
                .observe(lifecycleOwner) { isUpdated ->
                    if (isUpdated) {
                        (getView().get() as? ILoginSmsActivity)?.updateInfo(0)
                    }
                }
        }
    }

    /**
     * Routing needs both flags. Because the flags are never reset, a repeated login or OSS event
     * calls onLoginSmsSuccess again.
     */
    private fun checkInitBeforeRoute() {
        if (isLogin && isOssInit) {
            (getView().get() as? ILoginSmsActivity)?.onLoginSmsSuccess()
        }
    }

    override fun requestCode(phone: String) {
        val paramsMap = mapOf("phone" to phone)

        // The body is a JSON object with the single key phone, sent as UTF-8 JSON.
        val body = RequestBody.create(
            "application/json; charset=UTF-8".toMediaTypeOrNull(),
            JsonUtils.paramsMap2Json(paramsMap)
        )
        // The request runs on the IO scheduler, and results are delivered on the main thread
        // before the view is touched.
        webApi.requestCode(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResponseEntity<Any>> {
                override fun onSubscribe(disposable: Disposable) {
                    super.onSubscribe(disposable)
                }

                override fun onComplete() {
                    super.onComplete()
                }

                override fun onNext(response: BaseResponseEntity<Any>) {
                    logger.info(response)

                    // Success reports (true, "") and a server failure reports (false, message).
                    // onError reports e.showCustomMsg, so a failed call still reaches
                    // requestLoginSmsResponse.
                    if (response.isSuccess()) {
                        (getView().get() as? ILoginSmsActivity)?.requestLoginSmsResponse(true, "")
                    } else {
                        (getView().get() as? ILoginSmsActivity)?.requestLoginSmsResponse(
                            false,
                            response.message
                        )
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    (getView().get() as? ILoginSmsActivity)?.requestLoginSmsResponse(
                        false,
                        e.showCustomMsg
                    )
                }
            })
    }

    /**
     * The login body joins the given phone, code and invite code with device identifiers read from
     * SPStaticUtils and DeviceUtils. An empty channel falls back to AppConfigUtils.getChannelId(),
     * and a null brand is sent as "".
     */
    @SuppressLint("MissingPermission")
    override fun login(phone: String, code: String, inviteCode: String, channel: String): Single<Boolean> =
        webApi.loginSingle(
            RequestBody.create(
                "application/json; charset=UTF-8".toMediaTypeOrNull(),
                JsonUtils.paramsMap2Json(
                    mapOf(
                        "type" to 2,
                        "smsCode" to code,
                        "phone" to phone,
                        "invitationCode" to inviteCode,
                        "channelId" to (if (channel.isEmpty()) AppConfigUtils.getChannelId() else channel),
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
                        "brand" to (UserUtils.getBrand()?:"")
                    ).apply {
                        // apply returns the same map, so this log of the channel fields runs once
                        // before serialization and does not change the body.
                        Log.i("channel_init-->","渠道："+this["channelType"]+"   channelId: "+this["channelId"]+"   version: "+this["app_version"]+"   clearWaterBag: "+ this["clearWaterBag"])
                    }
                )
            )
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .flatMap {
                // On success the result comes from loginService.onLoginSuccess, given the response
                // data and the SMS code. Its Single<Boolean> becomes this method's result.
                if (it.isSuccess()) {
                    return@flatMap loginService.onLoginSuccess(it.data, code)
                } else {
                    // A failed response becomes an error with an empty message, so subscribers do
                    // not receive the server's message.
                    return@flatMap Single.error(Throwable(""))
                }
            }

    override fun customerService(context: Context) {
        // Without a system user id nothing happens. Otherwise the system user is refreshed before
        // the conversation with that id is started.
        if (UserUtils.getSystemUserId().isNullOrBlank()) {
            return
        }
        imService.updateSystemUser()
        imService.startConversation(context, UserUtils.getSystemUserId())
    }

    /**
     * Three requests run in sequence: fetch a random nickname, update the client profile with it,
     * then reload the client info. A failure in either of the first two steps ends the chain with
     * an error.
     */
    override fun getNicknameAndSubmit(): Single<Boolean> =
        webApi.randomNicknameSingle().subscribeOn(Schedulers.io()).flatMap {
            if (it.isSuccess()) {
                val nickName = it.data
                // The update uses the token and userId held by loginService, so it only makes
                // sense after login has filled them. The other profile fields are fixed values.
                return@flatMap webApi.updateClientSingle(
                    loginService.token,
                    loginService.userId,
                    RequestBody.create(
                        "application/json; charset=utf-8".toMediaTypeOrNull(),
                        JsonUtils.paramsMap2Json(
                            mapOf(
                                "sex" to 1,
                                "nickname" to nickName,
                                "birthday" to "1983-01-01",
                                "marital_status" to -1,
                                "avatar" to "",
                                "inviter_code" to ""
                            )
                        )
                    )
                )
            } else {
                return@flatMap Single.error(Throwable("获取昵称失败"))
            }
        }.flatMap {
            if (it.isSuccess()) {
                // The reload never fails the chain on a server error. It emits false instead, and
                // updateUserInfo runs only when the response is a success. So false means the
                // profile was updated but the local info was not refreshed.
                webApi.requestClientInfoSingle(loginService.token, loginService.userId)
                    .flatMap {
                        if (it.isSuccess()) {
                            loginService.updateUserInfo(it.data)
                        }
                        return@flatMap Single.just(it.isSuccess())
                    }
            } else {
                return@flatMap Single.error(Throwable("更新信息失败"))
            }
        }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
}
