/*
 * Stand-in for the IM service (its SDK is not served by any registry): it keeps the connection it
 * was given, and a conversation opens as a popup with the system user.
 */
package com.zallenix.qianjiao.support

import android.app.Activity
import android.content.Context
import com.blankj.utilcode.util.SPStaticUtils
import com.pridedex.interfaces.entities.User
import com.pridedex.interfaces.support.IImSupport
import javax.inject.Inject
import javax.inject.Singleton
import u6.BasePopupView
import u6.XPopup

@Singleton
class ImService @Inject constructor() : IImSupport {
    override var pictureIntimacyConfiguration: String? = null
    var token: String? = null
        private set
    var user: User? = null
        private set
    private var systemUserName = ""

    override fun initIMService(token: String, user: User?) {
        this.token = token
        this.user = user
    }

    override fun updateSystemUser() {
        systemUserName = SPStaticUtils.getString("system_user_name")
    }

    override fun startConversation(context: Context, userId: String?) {
        val activity = context as? Activity ?: return
        val popup = BasePopupView(activity)
        popup.card(popup.text("与 $systemUserName 的会话（ID $userId）", 18f), popup.button("关闭") {})
        XPopup.Builder(activity).asCustom(popup).show()
    }
}
