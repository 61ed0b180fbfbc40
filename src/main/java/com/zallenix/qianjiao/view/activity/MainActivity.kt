/*
 * Builds a single text view from the injected login service's current client, so injection must be
 * done before onCreate reads it.
 */
package com.zallenix.qianjiao.view.activity

import android.os.Bundle
import android.widget.TextView
import com.pridedex.base.mvp.CommonActivity
import com.pridedex.interfaces.support.ILoginSupport
import javax.inject.Inject

/**
 * The main screen (route /ui/common/main), showing who is logged in.
 */
class MainActivity : CommonActivity() {
    @Inject
    lateinit var loginService: ILoginSupport

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val user = loginService.client
        setContentView(TextView(this).apply {
            // A null nickname shows as nothing, e.g. "已登录：（ID 42）".
            text = "已登录：${user.nickname.orEmpty()}（ID ${user.id}）"
            textSize = 18f
            setPadding(32, 32, 32, 32)
        })
    }
}
