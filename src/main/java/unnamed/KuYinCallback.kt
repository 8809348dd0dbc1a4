package unnamed

/** The outcome of the video-ringtone subscription dialog. */
interface KuYinCallback {
    fun success()
    fun fail()
    /** The user already has the subscription. */
    fun onOpened()
    /** The user cancelled on the page. */
    fun cancel() {}
}
