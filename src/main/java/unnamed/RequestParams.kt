package unnamed

/** The fields of a request body, given as name-value pairs. */
class RequestParams(vararg pairs: Pair<String, Any?>) : LinkedHashMap<String, Any?>(pairs.toMap())
