package com.dalritro.pipi.wallpaper.charge

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.detail.activity.DetailActivity
import com.dalritro.pipi.wallpaper.home.act.Wallpaper4ChargeActivity
import com.dalritro.pipi.wallpaper.home.adapter.WallPaperListAdapter
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import com.dalritro.pipi.wallpaper.idleUntil
import com.dalritro.pipi.wallpaper.layOut
import localserver.LocalApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

/**
 * A user sets a charging animation; the app binds its overlay service and listens to the battery, and
 * the power branch puts the service's overlay on. The battery actions are hidden strings (all ""), so every
 * broadcast takes the receiver's first branch, and its switch check reads the "" key that the saved
 * wallpaper holds as a String: the receiver is not driven by a broadcast here. The detail page's "set" button is
 * not tapped: right after setting, `WallPaperModuleHelper.decrementTrialCount` reads the "" key as an Int.
 */
@RunWith(RobolectricTestRunner::class)
class ChargeAnimationTest {

    @Before
    fun setUp() {
        ShadowSettings.setCanDrawOverlays(true)
        ChargeManager.batteryReceiver = null // registered with an earlier test's application
    }


    @Test
    fun settingAChargeWallpaperBindsTheOverlayServiceWhichShowsTheAnimationOnPower() {
        val app = RuntimeEnvironment.getApplication()
        // the system hands the bound service's binder to the app, as Android does
        val intent = Intent(app, ChargeAnimServices::class.java)
        val binder = Robolectric.buildService(ChargeAnimServices::class.java, intent).create().get().onBind(intent)
                as ChargeAnimServices.ChargeBinder
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            intent, ComponentName(app, ChargeAnimServices::class.java), binder)

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ChargeManager.setWallPaper(activity, WallPaperBean())
        shadowOf(Looper.getMainLooper()).idle()

        assertSame(binder, ChargeManager.binderRef?.get())
        assertTrue(shadowOf(app).registeredReceivers.any { it.broadcastReceiver === ChargeManager.batteryReceiver })
        assertTrue(binder.isIdle())
        // the power-connected branch of the battery receiver asks the overlay service to show the animation
        ChargeManager.refreshBinder()
        assertFalse(binder.isIdle())
    }

    @Test
    fun aChargingWallpaperOfTheChargeListOpensOnItsDetailPageWhichPlaysItsVideo() {
        LocalApiServer.start()
        val list = Robolectric.buildActivity(Wallpaper4ChargeActivity::class.java).setup().get()
        val items = list.findViewById<RecyclerView>(R.id.listWallPaperListAct)
        idleUntil(10_000) { items.adapter!!.itemCount > 1 }
        layOut(items)
        val first = (items.adapter as WallPaperListAdapter).data[0]
        items.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val detail = Robolectric.buildActivity(DetailActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        val pages = detail.findViewById<RecyclerView>(R.id.detailRecyclerView)
        layOut(pages)
        idleUntil()
        // the video manager puts the wallpaper on the page's player (the first item has no video address: its download address)
        val player = pages.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<StyledPlayerView>(R.id.surfaceView).player!!
        assertEquals(first.downloadUrl, player.currentMediaItem!!.localConfiguration!!.uri.toString())
    }

    @Test
    fun draggingTheChargeListToItsEndAfterItsLastPageLoadsNothingAgain() {
        LocalApiServer.start()
        val list = Robolectric.buildActivity(Wallpaper4ChargeActivity::class.java).setup().get()
        val loadMore = list.wallPaperAdapter.loadMoreModule
        // the server's one page has fewer wallpapers than a page holds: it is the last
        idleUntil(10_000) { loadMore.loadMoreStatus == LoadMoreStatus.End }
        idleUntil()

        // the user drags the list up to its end and lets go
        val items = list.findViewById<RecyclerView>(R.id.listWallPaperListAct)
        val t = SystemClock.uptimeMillis()
        var y = items.height * 0.9f
        items.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, y, 0))
        for (i in 1..40) { y -= 100f; items.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000L, MotionEvent.ACTION_MOVE, 100f, y, 0)) }
        items.dispatchTouchEvent(MotionEvent.obtain(t, t + 41_000L, MotionEvent.ACTION_UP, 100f, y, 0))

        assertEquals(LoadMoreStatus.End, loadMore.loadMoreStatus)
    }
}
