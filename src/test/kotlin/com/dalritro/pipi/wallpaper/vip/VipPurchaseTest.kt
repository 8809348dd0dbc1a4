package com.dalritro.pipi.wallpaper.vip

import com.dalritro.pipi.wallpaper.findById
import com.dalritro.pipi.wallpaper.idleMovingTheClockUntil
import com.dalritro.pipi.wallpaper.startAppConfigAndTheMakersSdk
import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.EventHelper
import com.dalritro.pipi.wallpaper.base.PayManager
import localserver.LocalApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.Profile
import unnamed.UserSessionManager
import java.util.concurrent.atomic.AtomicInteger

/**
 * The VIP pages list the server's products; buying one through the SDK's pay service (a stand-in
 * that takes no payment) ends unpaid: the app offers to give up or retry, a retry fails the same, and the page stays.
 */
@RunWith(RobolectricTestRunner::class)
class VipPurchaseTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        LocalApiServer.start()
        // as the app starts: its config, then the maker's SDK with its pay service
        startAppConfigAndTheMakersSdk()
        // a logged-in user (sign-in itself is a stand-in that fails), so the page goes straight to paying
        UserSessionManager.cachedConfig = Profile()
    }

    @After
    fun logOut() {
        UserSessionManager.cachedConfig = null
    }

    // The pages are not made visible: the product rows colour their prices with hidden ("") colours, which
    // Color.parseColor refuses when a row is drawn.

    /** Waits for the page's product list, buys the first product (WeChat pay: Alipay is not installed) and returns the products' ids. */
    private fun listAndBuy(page: Activity): List<String?> {
        val list = page.findViewById<RecyclerView>(R.id.listVip)
        idleMovingTheClockUntil(10_000) { (list.adapter?.itemCount ?: 0) > 0 }
        val ids = (list.adapter as BaseVipProductAdapter).data.map { it.showGoodsId }
        page.findViewById<View>(R.id.tvVipGrant).performClick()
        return ids
    }

    /** The pay service answers unpaid: the app offers give-up or retry; a retry fails too and ends the purchase. */
    private fun assertEndedUnpaid(page: Activity) {
        val decor = page.window.decorView
        idleMovingTheClockUntil(5_000) { findById(decor, R.id.tvRetry) != null }
        assertEquals("One year", (findById(decor, R.id.tvGoodsName) as TextView).text.toString())
        findById(decor, R.id.tvRetry)!!.performClick()
        idleMovingTheClockUntil(1_000) { false }

        assertNull("no second offer", findById(decor, R.id.tvRetry))
        assertFalse(page.isFinishing)
        assertFalse(UserSessionManager.hasVipLevel1())
    }

    @Test
    fun theVipPageListsTheOneTimeProductsAndAPurchaseEndsUnpaid() {
        val mine = Robolectric.buildActivity(Activity::class.java).setup().get()
        GrantVipAct.start(mine)
        val page = Robolectric.buildActivity(GrantVipAct::class.java, shadowOf(mine).nextStartedActivity).create().start().postCreate(null).resume().get()
        // a logged-in user is not offered the auto-renewing product
        assertEquals(listOf("vip_year", "vip_forever"), listAndBuy(page))
        assertEndedUnpaid(page)
    }

    @Test
    fun theLaunchOfferListsTheProductsAndAPurchaseEndsUnpaid() {
        val launcher = Robolectric.buildActivity(Activity::class.java).setup().get()
        GrantVipForLaunchAct.launch(launcher, EventHelper())
        val page = Robolectric.buildActivity(GrantVipForLaunchAct::class.java, shadowOf(launcher).nextStartedActivity).create().start().postCreate(null).resume().get()
        assertEquals(listOf("vip_year", "vip_forever"), listAndBuy(page))
        assertEndedUnpaid(page)
    }

    /** The offer's countdown ticks once a second for the screen that shows it, stops when that screen leaves, and goes on for the next. */
    @Test
    fun theOfferCountdownStopsWithItsScreenAndGoesOnForTheNext() {
        fun screen(ticks: AtomicInteger) = object : PayManager.PayResultCallback {
            override fun onResult(orderId: String, channelId: String) { ticks.incrementAndGet() }
        }
        val first = AtomicInteger()
        PayManager.setListener(screen(first))
        Thread.sleep(1_200)
        assertTrue(first.get() > 0)
        PayManager.stopCountdown()
        Thread.sleep(100)
        val stopped = first.get()
        Thread.sleep(1_200)
        assertEquals("no tick after the screen left", stopped, first.get())

        val next = AtomicInteger()
        PayManager.setListener(screen(next))
        Thread.sleep(1_200)
        PayManager.stopCountdown()
        assertTrue(next.get() > 0)
    }
}
