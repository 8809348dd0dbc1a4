package unnamed

/** Reports the pay pages' views and clicks: who ([userId]) saw or clicked ([clickId]) what goods ([goodsId]). */
object AnalyticsTracker {

    @JvmStatic
    fun track(userId: String?, goodsId: String?, eventId: String, clickId: String) {
        EventTracker.track(eventId, EventTracker.buildParams(content = userId, contentId = goodsId, element = clickId))
    }
}
