/*
 * Declares the session state behind login: login entry points, logout, user, target and setting
 * state, initOss, IM token and client refresh, and a set of mode flags. Read-only properties
 * expose the state, and setter and refresh methods change it. Only logout, initOssSingle and
 * onLoginSuccess return a Single<Boolean> that callers can wait on; every other method returns
 * nothing.
 */
package com.pridedex.interfaces.support

import com.pridedex.interfaces.entities.ClientEntity
import com.pridedex.interfaces.entities.DiamondGoodsBean
import com.pridedex.interfaces.entities.LoginEntity
import com.pridedex.interfaces.entities.Setting
import com.pridedex.interfaces.entities.User

import io.reactivex.Single

interface ILoginSupport {
    val token: String
    val token2: String
    fun loginWithPwd(phone: String, pwd: String)

    fun loginWithWx(code: String)
    fun registerWx(code: String)
    fun logout(): Single<Boolean>

    val isLoggedIn: Boolean

    fun getUserInfo()
    fun initOssSingle(): Single<Boolean>
    fun initOss()

    fun onLoginSuccess(loginBean: LoginEntity, code: String): Single<Boolean>

    fun getVideoStatus(targetUserId: String)

    fun reLogin()
    fun getConversationState()

    /**
     * Accepts null, which matches the nullable targetUser property it pairs with.
     */
    fun setTargetUser(clientEntity: ClientEntity?)

    val targetUser: ClientEntity?
    val userId: String
    val openId: String
    val sex: Int
    val imToken: String

    fun updateUserInfo(clientEntity: ClientEntity?)
    fun refreshIMClient(clientId: String)
    fun refreshClient()
    fun getCertifyStatus()

    val diamondGood:DiamondGoodsBean?
    fun getTargetDiamondGood()
    /**
     * Accepts null, which matches the nullable diamondGood property it pairs with.
     */
    fun setTheTargetDiamondGood(bean: DiamondGoodsBean?)

    /**
     * client is declared non-null, unlike setting, targetUser and diamondGood, so every
     * implementation must always supply a User.
     */
    val client: User
    val setting: Setting?
    val avatar:String
    val isRealPeople: Boolean
    val isRealFemalePeople: Boolean

    val isPromotion: Boolean
    val isAuditMode:Boolean
    val isTCMode:Boolean
    val isIdCardAuth: Boolean
    val isShowBindPhone: Boolean
    val isWhiteFemale: Boolean
    val isVisitorMode:Boolean
    val isAutoLogin:Boolean
    fun restIsCanAutoLogout()
}
