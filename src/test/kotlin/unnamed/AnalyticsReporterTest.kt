package unnamed

import android.os.Looper
import com.dalritro.pipi.wallpaper.idleUntil
import localserver.LocalApiServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AnalyticsReporterTest {

    private class Answer : ApiCallback.JsonCallback {
        var done = false
        var ok = false
        var json: JSONObject? = null
        override fun onSuccess(json: JSONObject?) { done = true; ok = true; this.json = json }
        override fun onFailure(json: JSONObject?) { done = true; this.json = json }
    }

    @Before
    fun setUp() {
        LocalApiServer.start()
    }

    private fun await(answer: Answer): Answer {
        idleUntil(10_000) { answer.done }
        assert(answer.done) { "no answer" }
        return answer
    }

    @Test
    fun categoryListBringsTheServersCategories() {
        val answer = await(Answer().also { AnalyticsReporter().requestCategoryList(0, it) })

        val served = JSONArray(File("stubs/localserver/data/categories.json").readText())
        val got = JSONArray(answer.json!!.optString(""))
        assertEquals(true, answer.ok)
        assertEquals(served.length(), got.length())
        assertEquals(served.getJSONObject(0).getString("name"), got.getJSONObject(0).getString("name"))
    }

    @Test
    fun serverErrorGoesToTheFailurePathAndConfirmsNoPayment() {
        val reporter = AnalyticsReporter()
        var paid: JSONObject? = null
        reporter.checkOrder(JSONObject()) { paid = it }
        val answer = await(Answer().also {
            RequestClient.send(RequestClient.RequestBuilder().setUrl(reporter.buildUrl("pay/check-order")).setCallback(it))
        })

        assertEquals(false, answer.ok)
        assertNotNull(answer.json)
        assertEquals(4001, answer.json!!.getInt("code"))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(paid)
    }
}
