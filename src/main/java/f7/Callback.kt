/*
 * Has a single method, so a Kotlin lambda can serve as a callback.
 */
package f7

fun interface Callback<T> {
    fun onCallback(t: T)
}
