// Stand-in for the maker's SDK runtime configuration (its permission mode: 1 before runtime permissions,
// 2 with them), set by PermissionHelper2: it keeps the mode and nothing reads it in this build.
package unnamed

object RuntimeConfig {
    private var mode = 0

    @JvmStatic
    fun getInstance() = this

    fun setMode(mode: Int) {
        this.mode = mode
    }
}
