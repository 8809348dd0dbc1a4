package com.dalritro.pipi.wallpaper.base

import android.app.Activity
import com.dalritro.pipi.wallpaper.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.AdFrequencyGate
import unnamed.DialogBuilder

/** A pop-up shown the app's way lies over the activity and holds ads back until it is dismissed. */
@RunWith(RobolectricTestRunner::class)
class PopupAdGateTest {

    @Before
    fun setUp() {
        AdFrequencyGate.reset()
    }

    @Test
    fun aShownPopupHoldsBackAdsUntilDismissed() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val popup = object : BaseCenterPopupView(activity) {
            override fun getImplLayoutId() = R.layout.dialog_edittext_for_lock
        }

        DialogBuilder.Builder(activity).asCustom(popup).show()
        assertSame(activity.window.decorView, popup.parent)
        assertTrue(AdFrequencyGate.isLimited())

        popup.dismiss()
        assertNull(popup.parent)
        assertFalse(AdFrequencyGate.isLimited())
    }
}
