/*
 * Holds two mutable permission flags, both false by default, and prints them between decoded
 * strings and a closing parenthesis.
 */
package unnamed

/**
 * 壁纸权限 : 锁屏显示 ， 后台弹出界面
 */
data class WallpaperPermissions(var isBackgroundPopPermission: Boolean = false, var isLockShowPermission: Boolean = false) {

    override fun toString(): String =
        StringDecoder.decode("") + isBackgroundPopPermission + StringDecoder.decode("") + isLockShowPermission + ")"
}
