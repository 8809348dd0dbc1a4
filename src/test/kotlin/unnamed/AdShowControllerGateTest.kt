package unnamed

import android.app.Activity
import com.dalritro.pipi.wallpaper.base.ad.AdManager
import com.dalritro.pipi.wallpaper.base.ad.AdStateEnum
import com.dalritro.pipi.wallpaper.base.ad.AdTag
import com.dalritro.pipi.wallpaper.makeTheUserVip
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The gate in front of every ad request: the app's switch, VIP level 1, and no full-screen ad over a popup. */
@RunWith(RobolectricTestRunner::class)
class AdShowControllerGateTest {
    private lateinit var activity: Activity
    private val popup = Any()

    @Before
    fun setUp() {
        AdManager.enableAds()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        AdFrequencyGate.onPopupDismiss(popup)
        AdManager.enableAds()
    }

    @Test
    fun switchedOffAdsAreRefused() {
        AdManager.disableAds()
        assertFalse(AdManager.shouldShowAd())
        assertTrue(refuses(AdShowController.Builder(AdTag.AD_33016)))
    }

    @Test
    fun aLevelOneVipGetsNoAd() {
        makeTheUserVip(level = 1)
        assertTrue(AdManager.shouldShowAd())
        assertTrue(refuses(AdShowController.Builder(AdTag.AD_33016)))
    }

    @Test
    fun noFullScreenAdOverAPopupUnlessForced() {
        AdFrequencyGate.onPopupChanged(popup)
        assertTrue(refuses(AdShowController.Builder(AdTag.AD_20002)))
        assertFalse(refuses(AdShowController.Builder(AdTag.AD_33016)))
        assertFalse(refuses(AdShowController.Builder(AdTag.AD_20002).withForceShow()))
    }

    /** True when show() answers onAdFailed at once, without making a request. */
    private fun refuses(builder: AdShowController.Builder): Boolean {
        var failed = false
        val controller = builder.withListener(object : AdListener3() {
            override fun onAdFailed(controller: AdShowController) {
                failed = true
            }
        }).build()
        controller.show(activity)
        return failed && controller.state == AdStateEnum.INITIAL
    }
}
