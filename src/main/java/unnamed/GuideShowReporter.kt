package unnamed

/**
 * Reports that one of the theme guide dialogs has been shown.
 */
object GuideShowReporter {

    fun reportThemeListShow() = reportShow(StringDecoder.decode(""))

    fun reportThemeDetailsShow() = reportShow(StringDecoder.decode(""))

    fun reportCustomizeIconShow() = reportShow(StringDecoder.decode(""))

    private fun reportShow(page: String) {
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(page, StringDecoder.decode(""), action = StringDecoder.decode(""))
        )
    }
}
