package unnamed

/** The app's API client under the name some screens use. */
typealias AnalyticsHelper = AnalyticsReporter
