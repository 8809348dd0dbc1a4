package unnamed

/** What the video-ringtone H5 page tells the app through `KuYinJsInject`: the subscription result (JSON) and "close". */
interface KuYinJsListener {
    fun subscribeResult(json: String)
    fun close()
}
