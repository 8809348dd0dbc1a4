package unnamed

/** The server environment the app talks to: 0 test, 1 production, 2 pre-release. */
object AppEnvironment {
    const val PRODUCTION = 1

    fun getEnvironment(): Int = PRODUCTION
}
