package unnamed

/** Records a click on an ad as an analytics event. */
object AdClickRecorder {
    fun record() = EventTracker.reportAdClick(StringDecoder.decode(""), null)
}
