package unnamed

/** The origin token of a playback report sent from the detail page: the item was set, liked or downloaded. */
object ReportScene {
    fun ofSet(): TokenValue = ReportSource.sourceBind
    fun ofLike(): TokenValue = TokenValue.ofThird()
    fun ofDownload(): TokenValue = TokenValue.ofFourth()
}
