package com.dalritro.pipi.wallpaper.vip

import com.dalritro.pipi.wallpaper.findById
import com.dalritro.pipi.wallpaper.idleMovingTheClockUntil
import com.dalritro.pipi.wallpaper.startAppConfigAndTheMakersSdk
import android.app.Activity
import android.view.View
import android.widget.TextView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.EventHelper
import com.dalritro.pipi.wallpaper.base.PayManager
import com.dalritro.pipi.wallpaper.base.bean.BeanType
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import localserver.LocalApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.BeanCallback
import unnamed.UserSessionManager

/**
 * A guest meets a VIP wallpaper that is sold on its own; the gate offers the single purchase, whose
 * pay service (a stand-in that takes no payment) ends unpaid: the app offers a retry, which fails the same,
 * and the wallpaper stays locked.
 */
@RunWith(RobolectricTestRunner::class)
class SinglePayTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        LocalApiServer.start()
        startAppConfigAndTheMakersSdk()
        UserSessionManager.cachedConfig = null
    }

    @Test
    fun aSinglePurchaseOfAVipWallpaperEndsUnpaidAndLeavesItLocked() {
        // as the launch does: the single-pay product of the server
        PayManager.getVipProduct4SinglePay()
        idleMovingTheClockUntil(10_000) { PayManager.getCachedProduct() != null }

        val wallpaper = WallPaperBean().apply { id = 77; vipFeatures = 1; beanType = BeanType.WALLPAPER_STATIC }
        val results = mutableListOf<String>()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        WallPaperModuleHelper.checkVipAndAdGate(activity, EventHelper().apply { bean = wallpaper; actionType = 7 },
            object : BeanCallback<Int, Int> {
                override fun onSuccess(o: Int) { results += "success" }
                override fun onFailure(o: Int) { results += "failure" }
            })
        val decor = activity.window.decorView
        idleMovingTheClockUntil(3_000) { findById(decor, R.id.tvSinglePay) != null }
        findById(decor, R.id.tvSinglePay)!!.performClick()
        idleMovingTheClockUntil(3_000) { findById(decor, R.id.llPay) != null }
        assertEquals("1", (findById(decor, R.id.tvPrice) as TextView).text.toString())
        findById(decor, R.id.llPay)!!.performClick()

        idleMovingTheClockUntil(5_000) { findById(decor, R.id.tvRetry) != null }
        assertEquals("This wallpaper", (findById(decor, R.id.tvGoodsName) as TextView).text.toString())
        findById(decor, R.id.tvRetry)!!.performClick()
        idleMovingTheClockUntil(1_000) { false }

        assertNull("no second offer", findById(decor, R.id.tvRetry))
        assertFalse(results.contains("success"))
        assertFalse(FreeVipHelper.isUnlockedBean(wallpaper))
        assertFalse(UserSessionManager.hasVipLevel1())
    }
}
