/*
 * Fetches the server's settings with the current session token and caches successful replies as
 * JSON in shared preferences; settingFromLocal reads that cache back. The request runs on the io
 * scheduler and reports to the callback on the main thread. A reply counts as success only when
 * its code is 200 and it carries data.
 */
package com.zallenix.qianjiao.support

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.pridedex.base.api.WebApi
import com.pridedex.base.base.BaseObserver
import com.pridedex.base.ext.showCustomMsg
import com.pridedex.interfaces.callback.IBaseCallback
import com.pridedex.interfaces.entities.SettingsResponse
import com.pridedex.interfaces.entities.base.BaseResponseEntity
import com.pridedex.interfaces.support.IAppConfigSupport
import com.pridedex.interfaces.support.ILoginSupport
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The server's settings, fetched and kept for the next start.
 */
@Singleton
class AppConfigService @Inject constructor(
    private val webApi: WebApi,
    private val loginService: ILoginSupport,
) : IAppConfigSupport {
    /**
     * Yields null when nothing is stored or the stored string is empty; it reads the same key that
     * getSettingFromRemote writes.
     */
    override val settingFromLocal: SettingsResponse?
        get() = SPStaticUtils.getString(KEY).takeIf { it.isNotEmpty() }
            ?.let { GsonUtils.fromJson(it, SettingsResponse::class.java) }

    override fun getSettingFromRemote(callback: IBaseCallback<SettingsResponse>) {
        webApi.getSettings(loginService.token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResponseEntity<SettingsResponse>> {
                override fun onNext(t: BaseResponseEntity<SettingsResponse>) {
                    // Copying data to a local lets the null check smart-cast it for the cache
                    // write and the callback.
                    val data = t.data
                    if (t.isSuccess && data != null) {
                        SPStaticUtils.put(KEY, GsonUtils.toJson(data))
                        callback.onSuccess(data)
                    } else {
                        callback.onFailed(t.message)
                    }
                }

                // Turns network and parse failures into a readable message; an IOException gives
                // the fixed network notice.
                override fun onError(e: Throwable) {
                    callback.onFailed(e.showCustomMsg)
                }
            })
    }

    private companion object {
        const val KEY = "app_settings"
    }
}
