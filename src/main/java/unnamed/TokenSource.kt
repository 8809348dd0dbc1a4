package unnamed

/** The origin token of a playback report, as the gravity preview names it: see [ReportSource]. */
object TokenSource {
    fun value(): TokenValue = ReportSource.sourceShow
    fun create(): TokenValue = ReportSource.sourceBind
}
