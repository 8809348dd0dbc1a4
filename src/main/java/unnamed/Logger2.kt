package unnamed

/** The log helper, as the QR-code and widget code names it: the same as [LogUtil]. */
typealias Logger2 = LogUtil
