/*
 * Singleton-scoped Dagger graph built from AppModule. Each inject overload fills the @Inject
 * fields of one screen type.
 */
package com.zallenix.qianjiao.di

import com.zallenix.qianjiao.view.activity.MainActivity
import com.zallenix.qianjiao.view.activity.login.LoginNewActivity
import com.zallenix.qianjiao.view.activity.login.LoginPhoneActivity
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = [AppModule::class])
interface AppComponent {
    fun inject(activity: LoginNewActivity)

    fun inject(activity: LoginPhoneActivity)

    fun inject(activity: MainActivity)
}
