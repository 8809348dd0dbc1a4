package unnamed

/**
 * Answer of the SDK's consent (privacy) dialog (`SdkCore.showDialog`): [onSuccess] when the user
 * agrees, [onFailure] with the refusal status otherwise; [onResult] and [onDismiss] follow the
 * dialog's result and its closing.
 */
interface LauncherCallback {
    fun onSuccess() {}

    fun onFailure(permissionStatus: Int) {}

    fun onResult(result: Int) {}

    fun onDismiss() {}
}
