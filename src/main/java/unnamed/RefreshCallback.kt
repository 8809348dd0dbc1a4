/*
 * Callback contract with a single refresh notification.
 */
package unnamed

interface RefreshCallback : BaseCallback {
    fun onRefresh()
}
