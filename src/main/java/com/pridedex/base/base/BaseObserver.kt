package com.pridedex.base.base

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * An Observer whose callbacks all have empty bodies, so callers override only what they use.
 */
interface BaseObserver<T> : Observer<T> {
    override fun onSubscribe(d: Disposable) {}

    override fun onNext(t: T & Any) {}

    override fun onError(e: Throwable) {
        e.printStackTrace()
    }

    override fun onComplete() {}
}
