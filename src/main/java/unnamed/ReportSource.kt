package unnamed

/** The origin token of a playback report: the item was shown in a preview, or set. */
object ReportSource {
    val sourceShow: TokenValue = TokenValue.ofFirst()
    val sourceBind: TokenValue = TokenValue.ofSecond()
}
