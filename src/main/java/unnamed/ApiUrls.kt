package unnamed

object ApiUrls {
    const val PROD_BASE_URL = "https://web.service.example"
    const val TEST_BASE_URL = "https://test-api.service.example"
    const val API_BASE_URL = "https://api.service.example"
}
