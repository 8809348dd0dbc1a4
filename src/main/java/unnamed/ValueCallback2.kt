/*
 * Generic single-method callback that receives a value of type T.
 */
package unnamed

interface ValueCallback2<T> {
    fun call(value: T)
}
