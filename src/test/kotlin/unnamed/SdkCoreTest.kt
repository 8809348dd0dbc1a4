package unnamed

import android.app.Activity
import android.os.Looper
import com.dalritro.pipi.wallpaper.startAppConfigAndTheMakersSdk
import com.yao.guang.base.beans.UserInfo
import com.yao.guang.base.services.function.FunctionInnerBuy
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SdkCoreTest {

    @Before
    fun setUp() {
        // as the app starts: its config, then the maker's SDK (consent given, then the full start)
        startAppConfigAndTheMakersSdk()
    }

    @Test
    fun signInFailsThroughItsErrorCallback() {
        var profile: Profile? = null
        SdkCore.initCacheAd(AppConfig2.getContext(), object : UserInfoCallback {
            override fun onUserInfo(info: UserInfo?) {}

            override fun onProfile(bo: Profile?) {
                profile = bo
            }
        })
        shadowOf(Looper.getMainLooper()).idle()

        assertNotNull(profile)
        assertNotEquals(0, profile!!.code)
        assertFalse(UserSessionManager.isLoggedIn())
    }

    @Test
    fun aPurchaseEndsUnpaid() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val params = FunctionInnerBuy.PayParams().apply { setChannelId("vip_month"); setMode(1) }
        var paid = false
        var failure: RequestError? = null
        val inner = SdkCore.getInnerBuyFunction()
        assertNotNull(inner)
        inner!!.payOrderWith(activity, 1, params, { paid = true }, { failure = it })
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(paid)
        assertNotNull(failure)
        assertEquals(-1, failure!!.code)
    }

    @Test
    fun aForcedFlushSendsTheEventsKeptWhileCaching() {
        var caching = true
        @Suppress("UNCHECKED_CAST")
        val services = ServiceLocator::class.java.getDeclaredField("services").apply { isAccessible = true }
            .get(null) as MutableMap<Class<*>, Any>
        val config = services[AppConfig3::class.java]!!
        services[AppConfig3::class.java] = object : AppConfig3() { override fun shouldCache() = caching }
        try {
            val reporter = EventReporter3.getInstance(AppConfig2.getContext())
            reporter.trackEvent("launch", JSONObject())
            reporter.flushPending(true)
            caching = false
            reporter.flushPending(true)
        } finally {
            services[AppConfig3::class.java] = config
        }

        val events = JSONArray(KeyValueStore.getStore("sdk_event_store").decodeString("events", "[]"))
        assertEquals(1, events.length())
        assertEquals("launch", events.getJSONObject(0).getString("name"))
    }
}
