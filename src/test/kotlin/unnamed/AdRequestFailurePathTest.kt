package unnamed

import android.app.Activity
import com.dalritro.pipi.wallpaper.base.ad.AdManager
import com.dalritro.pipi.wallpaper.base.ad.AdStateEnum
import com.dalritro.pipi.wallpaper.base.ad.AdTag
import com.dalritro.pipi.wallpaper.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * A splash, an interstitial and a rewarded-video request go through the app's request manager (config, waterfall,
 * loaders on the ad SDK stand-ins, which fill nothing) and end in the caller's failure callback.
 */
@RunWith(RobolectricTestRunner::class)
class AdRequestFailurePathTest {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        AdManager.enableAds()
        SessionManager.disable() // sets the ad SDK core up with the app's config, as the app does
        assertTrue(SdkCore.isInitDone())
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    private fun requestEndsInFailure(tag: AdTag) {
        var failed = false
        val controller = AdShowController.Builder(tag).withListener(object : AdListener3() {
            override fun onAdFailed(controller: AdShowController) {
                failed = true
            }
        }).build()
        controller.show(activity)
        idleUntil(10_000) { failed }
        assertTrue(failed)
        assertEquals(AdStateEnum.LOAD_FAILED, controller.state)
    }

    @Test
    fun splashRequestEndsInNoAd() = requestEndsInFailure(AdTag.AD_11001)

    @Test
    fun interstitialRequestEndsInNoAd() = requestEndsInFailure(AdTag.AD_20002)

    @Test
    fun rewardedVideoRequestEndsInNoAd() = requestEndsInFailure(AdTag.AD_44019)
}
