/*
 * Reports an async result: onSuccess with the value, onFailed with a nullable message.
 */
package com.pridedex.interfaces.callback

interface IBaseCallback<T> {
    fun onSuccess(result: T)

    fun onFailed(msg: String?)
}
