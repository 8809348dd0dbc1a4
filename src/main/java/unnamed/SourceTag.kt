package unnamed

/** The origin token of a playback report, as the set-success dialog names it: see [ReportSource]. */
object SourceTag {
    fun current(): TokenValue = ReportSource.sourceBind
}
