package unnamed

/** Answer of the SDK's start-up permission request (`SdkCore.requestPermission`). */
interface PermissionCallback {
    fun onResult(isCancel: Boolean)

    fun onGranted()
}
