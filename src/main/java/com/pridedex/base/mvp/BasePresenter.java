/*
 * Keeps a weak reference to the view passed to onCreate, so getView().get() is null before
 * onCreate, after onDestroy, or once the view is collected.
 */
package com.pridedex.base.mvp;

import com.pridedex.interfaces.base.IBasePresenter;

import java.lang.ref.WeakReference;

/**
 * Holds its view weakly from onCreate until onDestroy.
 */
public class BasePresenter<V> implements IBasePresenter {
    private WeakReference<V> view = new WeakReference<>(null);

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Object view) {
        this.view = new WeakReference<>((V) view);
    }

    @Override
    public void onDestroy(Object view) {
        this.view.clear();
    }

    public WeakReference<V> getView() {
        return view;
    }
}
