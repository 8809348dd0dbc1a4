package unnamed

/**
 * 壁纸权限 : 锁屏显示 ， 后台弹出界面
 */
data class WallpaperPermissions(var backgroundPopPermission: Boolean = false, var lockShowPermission: Boolean = false) {

    override fun toString(): String =
        StringDecoder.decode("") + backgroundPopPermission + StringDecoder.decode("") + lockShowPermission + ")"
}
