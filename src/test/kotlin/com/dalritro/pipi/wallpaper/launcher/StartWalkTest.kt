package com.dalritro.pipi.wallpaper.launcher

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.StartDriver
import com.dalritro.pipi.wallpaper.detail.activity.DetailActivity
import com.dalritro.pipi.wallpaper.guest.GuestModeWallpaperListAct
import com.dalritro.pipi.wallpaper.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The way in from the start, by touch, on a phone of 360 by 740 dp: the consent, the guest list (the start's screen once
 * the consent is refused), a wallpaper opened from it, and the exit dialog that the back key brings. Every control on
 * each screen must have a size, lie in the window and take the touch that lands on it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class StartWalkTest {

    @Test
    fun everyControlOnTheWayInIsOnScreenAndTakesATouch() {
        StartDriver.reset()
        val faults = mutableListOf<String>()
        fun check(screen: String, root: View, within: View = root) {
            faults += StartDriver.unusable(root, within).map { "$screen: $it" }
        }
        val guest = StartDriver.launch(agree = false) { check("consent", it.window!!.decorView) } as GuestModeWallpaperListAct
        idleUntil(10_000) { guest.adapter.data.isNotEmpty() }
        StartDriver.run(300)
        check("guest list", guest.window.decorView)
        val list = guest.findViewById<RecyclerView>(R.id.rcvList)
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        StartDriver.run(300)
        check("guest list's end", guest.window.decorView)
        list.scrollToPosition(0)
        StartDriver.run(300)

        StartDriver.tap(list.findViewHolderForAdapterPosition(2)!!.itemView)
        val opened = shadowOf(guest).nextStartedActivity ?: error("a touch on a wallpaper opened nothing")
        val detail = Robolectric.buildActivity(DetailActivity::class.java, opened).setup().get()
        StartDriver.run(500)
        check("detail", detail.window.decorView)

        guest.onBackPressed()
        StartDriver.run(500)
        val window = guest.window.decorView as ViewGroup
        check("exit dialog", window, within = window.getChildAt(window.childCount - 1))
        assertEquals(emptyList<String>(), faults)
    }
}
