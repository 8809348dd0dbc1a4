package unnamed

/** The same view as [TopicView]. */
typealias TopicListener = TopicView
