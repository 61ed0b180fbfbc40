package com.pridedex.base.mvp

import android.app.Application
import android.content.Context

/**
 * Keeps the application context and fills the screens' injected fields.
 */
abstract class BaseApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        appContext = this
    }

    abstract fun inject(target: Any)

    companion object {
        private lateinit var appContext: Context

        @JvmStatic
        fun getAppContext(): Context = appContext
    }
}
