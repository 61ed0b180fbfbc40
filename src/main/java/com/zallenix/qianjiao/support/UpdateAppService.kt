/*
 * Fetches the latest version on the io scheduler. getVersionCode posts its name on the event bus.
 * getUpdateVersionLogin shows a prompt on the top activity when the server's versionCode exceeds
 * the installed one. The prompt holds a hidden note that showAccredit and hideAccredit toggle once
 * the permission event is posted. isShow reports whether that prompt is currently showing.
 */
package com.zallenix.qianjiao.support

import android.util.Log
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.pridedex.base.api.WebApi
import com.pridedex.interfaces.entities.AppVersionEntity
import com.pridedex.interfaces.support.IUpdateAppSupport
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import javax.inject.Singleton
import u6.BasePopupView
import u6.XPopup

/**
 * Asks the server for the latest version; a newer one brings up the update prompt.
 */
@Singleton
class UpdateAppService @Inject constructor(private val webApi: WebApi) : IUpdateAppSupport {
    private var prompt: BasePopupView? = null
    private var accredit: View? = null

    /**
     * A reply without data becomes an error carrying the server message, and it is logged here;
     * both subscribers ignore errors.
     */
    private fun latestVersion(): Single<AppVersionEntity> = webApi.latestVersion()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .map { it.data ?: throw Throwable(it.message) }
        .doOnError { Log.e("UpdateAppService", "version check failed", it) }

    override fun getVersionCode() {
        latestVersion().subscribe({
            LiveEventBus.get<String>("version_number").post(it.versionName)
        }, {})
    }

    override fun getUpdateVersionLogin() {
        latestVersion().subscribe({
            // Example: server code 12 against installed code 11 shows the prompt; an equal or
            // lower code does nothing.
            if (it.versionCode > AppUtils.getAppVersionCode()) {
                showPrompt(it)
            }
        }, {})
    }

    private fun showPrompt(version: AppVersionEntity) {
        // With no activity in front, nothing is shown and prompt and accredit keep their previous
        // values.
        val activity = ActivityUtils.getTopActivity() ?: return
        val popup = BasePopupView(activity)
        val note = popup.text("需要存储权限才能下载更新，请在设置中开启。", 14f)
        note.visibility = View.GONE
        popup.card(
            popup.text("发现新版本 ${version.versionName}", 18f),
            note,
            popup.button("以后再说") {},
        )
        prompt = XPopup.Builder(activity).asCustom(popup).show()
        accredit = note
        LiveEventBus.get<Boolean>("key_app_version_permission").post(true)
    }

    override fun isShow(): Boolean = prompt?.isShow == true

    override fun showAccredit() {
        accredit?.visibility = View.VISIBLE
    }

    override fun hideAccredit() {
        accredit?.visibility = View.GONE
    }
}
