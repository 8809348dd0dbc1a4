package com.dalritro.pipi.wallpaper.main.give

import com.dalritro.pipi.wallpaper.findById
import com.dalritro.pipi.wallpaper.idleUntil
import com.dalritro.pipi.wallpaper.pointUtilcodeAtThisTestsApplication
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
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
import unnamed.NewUserGiftProxy

/**
 * A new user's gift: the main screen's entry shows the gift dialog once; "extract" asks for a rewarded ad
 * and the dialog stays; closing marks the gift as shown (so the entry
 * opens it no more by itself).
 */
@RunWith(RobolectricTestRunner::class)
class NewUserGiftTest {

    @Before
    fun setUp() {
        pointUtilcodeAtThisTestsApplication()
    }

    @Test
    fun theGiftIsOfferedOnceAndClosedWithoutAnAd() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val entry = FrameLayout(activity)
        activity.setContentView(entry)
        val decor = activity.window.decorView

        NewUserGiftProxy.bindView(entry)
        idleUntil()
        assertNotNull("the gift dialog shows", findById(decor, R.id.extract))

        // "extract" asks for the rewarded ad (its position is a hidden string, so no ad request starts) under a loading mask
        findById(decor, R.id.extract)!!.performClick()
        idleUntil()
        assertEquals(View.VISIBLE, findById(decor, R.id.loadAdMasks)!!.visibility)
        assertFalse(NewUserGiftManage.isGiftShown())

        findById(decor, R.id.close)!!.performClick()
        idleUntil()
        assertNull(findById(decor, R.id.extract))
        assertTrue(NewUserGiftManage.isGiftShown())
    }
}
