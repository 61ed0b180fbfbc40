/*
 * Application that sets up the utility library, the router and the Dagger component in onCreate,
 * after BaseApplication has stored the context. inject picks the component overload by the
 * target's runtime type and ignores any other type. A new screen must therefore be listed both
 * here and in AppComponent before its fields get filled.
 */
package com.zallenix.qianjiao

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.Utils
import com.pridedex.base.mvp.BaseApplication
import com.zallenix.qianjiao.di.AppComponent
import com.zallenix.qianjiao.di.DaggerAppComponent
import com.zallenix.qianjiao.view.activity.MainActivity
import com.zallenix.qianjiao.view.activity.login.LoginNewActivity
import com.zallenix.qianjiao.view.activity.login.LoginPhoneActivity

open class App : BaseApplication() {
    lateinit var component: AppComponent

    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        ARouter.init(this)
        component = DaggerAppComponent.create()
    }

    override fun inject(target: Any) {
        when (target) {
            is LoginNewActivity -> component.inject(target)
            is LoginPhoneActivity -> component.inject(target)
            is MainActivity -> component.inject(target)
        }
    }
}
