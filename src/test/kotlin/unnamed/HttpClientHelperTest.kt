package unnamed

import localserver.LocalApiServer
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The shared client's retry interceptor asks again, as often as the request's retry config says, while the server answers an error. */
@RunWith(RobolectricTestRunner::class)
class HttpClientHelperTest {

    @Test
    fun aFailedRequestIsSentAgainForEachRetry() {
        var sent = 0
        val client = HttpClientHelper.getHttpClient().newBuilder()
            .addNetworkInterceptor { chain -> sent++; chain.proceed(chain.request()) }
            .build()
        val request = Request.Builder().url(LocalApiServer.start() + "/api/no-such-path")
            .tag(HttpClientHelper.RetryConfig::class.java, HttpClientHelper.RetryConfig(2, 0f))
            .build()

        val code = client.newCall(request).execute().use { it.code }

        assertEquals(404, code)
        assertEquals(3, sent)
    }
}
