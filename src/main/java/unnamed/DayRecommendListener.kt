package unnamed

/** The same view as [DayRecommendView]. */
typealias DayRecommendListener = DayRecommendView
