package com.dalritro.pipi.wallpaper.main.give

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.dalritro.pipi.wallpaper.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.NewUserGiftProxy

/**
 * Job 52: a new user's gift: the main screen's entry shows the gift dialog once; "extract" asks for a rewarded ad
 * and the dialog stays; closing marks the gift as shown (so the entry
 * opens it no more by itself).
 */
@RunWith(RobolectricTestRunner::class)
class NewUserGiftTest {

    @Before
    fun setUp() {
        Utils.init(RuntimeEnvironment.getApplication())
        SPUtils.getInstance().clear()
    }

    private fun idle(ms: Long = 0, done: () -> Boolean = { true }) {
        val end = System.currentTimeMillis() + ms
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        } while (System.currentTimeMillis() < end)
    }

    private fun find(root: View, id: Int): View? =
        if (root.id == id) root
        else (root as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { find(g.getChildAt(it), id) }.firstOrNull() }

    @Test
    fun theGiftIsOfferedOnceAndClosedWithoutAnAd() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val entry = FrameLayout(activity)
        activity.setContentView(entry)
        val decor = activity.window.decorView

        NewUserGiftProxy.bindView(entry)
        idle()
        assertNotNull("the gift dialog shows", find(decor, R.id.extract))

        // "extract" asks for the rewarded ad (its position is a hidden string, so no ad request starts) under a loading mask
        find(decor, R.id.extract)!!.performClick()
        idle()
        assertEquals(View.VISIBLE, find(decor, R.id.loadAdMasks)!!.visibility)
        assertFalse(NewUserGiftManage.isGiftShown())

        find(decor, R.id.close)!!.performClick()
        idle()
        assertNull(find(decor, R.id.extract))
        assertTrue(NewUserGiftManage.isGiftShown())
    }
}
