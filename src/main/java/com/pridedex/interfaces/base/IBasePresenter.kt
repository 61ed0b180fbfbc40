/*
 * Presenter lifecycle hooks, each given the view; BasePresenter stores and clears it.
 */
package com.pridedex.interfaces.base

interface IBasePresenter {
    fun onCreate(view: Any?)

    fun onDestroy(view: Any?)
}
