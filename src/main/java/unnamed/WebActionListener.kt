package unnamed

/** What the customer-service desk page asks the app for through `WebJsBridge2`. */
interface WebActionListener {
    /** The user wants to give feedback. */
    fun onFeedBack()
    /** The user wants to open VIP. */
    fun onGrantVip()
}
