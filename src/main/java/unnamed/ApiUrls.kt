package unnamed

object ApiUrls {
    const val PROD_BASE_URL = "https://web.service.example"
    const val TEST_BASE_URL = "https://test-api.service.example"
    const val API_BASE_URL = "https://api.service.example"

    /** Setting (system property) that points the app's API client at a server, e.g. a local one. */
    const val BASE_URL_PROPERTY = "wallpaper.api.baseUrl"

    /** Base address of the app's API: the [BASE_URL_PROPERTY] setting, else [API_BASE_URL]. */
    @JvmStatic
    fun getBaseUrl(): String = getBaseUrlSetting() ?: API_BASE_URL

    /** The [BASE_URL_PROPERTY] setting, if given. */
    @JvmStatic
    fun getBaseUrlSetting(): String? = System.getProperty(BASE_URL_PROPERTY)?.takeIf { it.isNotBlank() }
}
