/*
 * Dagger module that binds each support interface to its @Inject-constructed implementation, so
 * callers depend only on the interfaces. The companion's @Provides methods build the types that
 * need code: the HTTP client and the two login presenters.
 */
package com.zallenix.qianjiao.di

import com.pridedex.base.api.WebApi
import com.pridedex.base.utils.AppConfigUtils
import com.pridedex.interfaces.presenter.ILoginCodePresenter
import com.pridedex.interfaces.presenter.ILoginSmsPresenter
import com.pridedex.interfaces.router.IRouterManager
import com.pridedex.interfaces.support.IAppConfigSupport
import com.pridedex.interfaces.support.IImSupport
import com.pridedex.interfaces.support.ILoginSupport
import com.pridedex.interfaces.support.IOssSupport
import com.pridedex.interfaces.support.IUpdateAppSupport
import com.pridedex.interfaces.support.IWxSupport
import com.zallenix.qianjiao.presenter.LoginCodePresenter
import com.zallenix.qianjiao.presenter.LoginSmsPresenter
import com.zallenix.qianjiao.support.AppConfigService
import com.zallenix.qianjiao.support.ImService
import com.zallenix.qianjiao.support.LoginService
import com.zallenix.qianjiao.support.OssService
import com.zallenix.qianjiao.support.RouterManager
import com.zallenix.qianjiao.support.UpdateAppService
import com.zallenix.qianjiao.support.WxService
import dagger.Binds
import dagger.MembersInjector
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
abstract class AppModule {
    @Binds
    abstract fun loginService(service: LoginService): ILoginSupport

    @Binds
    abstract fun appConfigService(service: AppConfigService): IAppConfigSupport

    @Binds
    abstract fun updateAppService(service: UpdateAppService): IUpdateAppSupport

    @Binds
    abstract fun routerManager(manager: RouterManager): IRouterManager

    @Binds
    abstract fun ossService(service: OssService): IOssSupport

    @Binds
    abstract fun imService(service: ImService): IImSupport

    @Binds
    abstract fun wxService(service: WxService): IWxSupport

    companion object {
        @Provides
        @Singleton
        @JvmStatic
        fun webApi(): WebApi = WebApi.create(AppConfigUtils.getBaseUrl())

        @Provides
        @JvmStatic
        fun loginCodePresenter(injector: MembersInjector<LoginCodePresenter>): ILoginCodePresenter =
            LoginCodePresenter().also(injector::injectMembers)

        @Provides
        @JvmStatic
        fun loginSmsPresenter(injector: MembersInjector<LoginSmsPresenter>): ILoginSmsPresenter =
            LoginSmsPresenter().also(injector::injectMembers)
    }
}
