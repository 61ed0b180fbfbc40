/*
 * Holds the session in memory: onLoginSuccess sets the token and user, and logout clears them.
 * isLoggedIn, userId, sex, avatar and visitor mode are all derived from these two values.
 * loginWithPwd posts a JSON body to the login endpoint and passes a successful reply to
 * onLoginSuccess. That method announces the user id on the event bus and posts the storage-ready
 * event.
 */
package com.zallenix.qianjiao.support

import android.util.Log
import com.jeremyliao.liveeventbus.LiveEventBus
import com.pridedex.base.api.WebApi
import com.pridedex.base.ext.showCustomMsg
import com.pridedex.base.utils.JsonUtils
import com.pridedex.interfaces.entities.ClientEntity
import com.pridedex.interfaces.entities.DiamondGoodsBean
import com.pridedex.interfaces.entities.LoginEntity
import com.pridedex.interfaces.entities.Setting
import com.pridedex.interfaces.entities.User
import com.pridedex.interfaces.support.ILoginSupport
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The logged-in user's session: token and user, kept while the app runs.
 */
@Singleton
class LoginService @Inject constructor(private val webApi: WebApi) : ILoginSupport {
    /**
     * An empty token means logged out, which is exactly what isLoggedIn tests.
     */
    override var token: String = ""
        private set
    override val token2: String = ""
    /**
     * Never null: logout, and a login reply without a user, both reset it to an empty User.
     */
    override var client: User = User()
        private set
    override var targetUser: ClientEntity? = null
        private set
    override var diamondGood: DiamondGoodsBean? = null
        private set
    override val setting: Setting? = null
    override var isAutoLogin: Boolean = false
        private set

    override val isLoggedIn get() = token.isNotEmpty()
    override val userId get() = client.id ?: ""
    override val openId = ""
    override val sex get() = client.sex
    override val imToken = ""
    override val avatar get() = client.avatar ?: ""
    override val isRealPeople = false
    override val isRealFemalePeople = false
    override val isPromotion = false
    override val isAuditMode = false
    override val isTCMode = false
    override val isIdCardAuth = false
    override val isShowBindPhone = false
    override val isWhiteFemale = false
    /**
     * Visitor mode is inferred from the user carrying a password; a null or empty one means a
     * regular account.
     */
    override val isVisitorMode get() = !client.password.isNullOrEmpty()

    /**
     * A password login through the same server; on success the session is kept as for any login.
     */
    override fun loginWithPwd(phone: String, pwd: String) {
        // mapOf keeps insertion order, so Gson writes type, phone, then password.
        val body = JsonUtils.paramsMap2Json(mapOf("type" to 1, "phone" to phone, "password" to pwd))
        webApi.loginSingle(body.toRequestBody("application/json; charset=UTF-8".toMediaTypeOrNull()))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap {
                // A non-success reply becomes an error carrying the server's message, so it
                // reaches the same logging handler as network failures. Because observeOn comes
                // before flatMap, onLoginSuccess runs on the main thread.
                if (it.isSuccess) onLoginSuccess(it.data, "") else Single.error(Throwable(it.message))
            }
            .subscribe({}, { Log.e("LoginService", it.showCustomMsg) })
    }

    override fun loginWithWx(code: String) {}

    override fun registerWx(code: String) {}

    /**
     * Clears the token and user at once and reports true; nothing is sent to the server.
     */
    override fun logout(): Single<Boolean> {
        token = ""
        client = User()
        return Single.just(true)
    }

    override fun getUserInfo() {}

    override fun initOssSingle(): Single<Boolean> {
        initOss()
        return Single.just(true)
    }

    /**
     * The object-storage client needs nothing but a session here, so it is ready at once.
     */
    override fun initOss() {
        LiveEventBus.get<Boolean>("key_oss_inited").post(true)
    }

    /**
     * The token and user are set before the event is posted, so listeners reading userId or
     * isLoggedIn see the new session. A null token leaves isLoggedIn false.
     */
    override fun onLoginSuccess(loginBean: LoginEntity, code: String): Single<Boolean> {
        token = loginBean.token ?: ""
        client = loginBean.user ?: User()
        LiveEventBus.get<String>("key_login_success").post(userId)
        initOss()
        return Single.just(true)
    }

    override fun getVideoStatus(targetUserId: String) {}

    override fun reLogin() {}

    override fun getConversationState() {}

    override fun setTargetUser(clientEntity: ClientEntity?) {
        targetUser = clientEntity
    }

    /**
     * Replaces the kept user's profile with the reloaded one.
     */
    override fun updateUserInfo(clientEntity: ClientEntity?) {
        // A null profile leaves the user unchanged; id, password and phone always carry over from
        // the current user.
        clientEntity ?: return
        client = client.copy(nickname = clientEntity.nickname, sex = clientEntity.sex, avatar = clientEntity.avatar)
    }

    override fun refreshIMClient(clientId: String) {}

    override fun refreshClient() {}

    override fun getCertifyStatus() {}

    override fun getTargetDiamondGood() {}

    override fun setTheTargetDiamondGood(bean: DiamondGoodsBean?) {
        diamondGood = bean
    }

    override fun restIsCanAutoLogout() {
        isAutoLogin = false
    }
}
