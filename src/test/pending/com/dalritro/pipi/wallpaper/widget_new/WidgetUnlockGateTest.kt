package com.dalritro.pipi.wallpaper.widget_new

import android.app.Activity
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.dalritro.pipi.wallpaper.widget.bean.WidgetInfoBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.WidgetCallback
import unnamed.WidgetDataManager
import unnamed.WidgetItem

@RunWith(RobolectricTestRunner::class)
class WidgetUnlockGateTest {

    @Before
    fun setUp() {
        Utils.init(RuntimeEnvironment.getApplication())
        SPUtils.getInstance().clear()
    }

    @Test
    fun vipOnlyWidgetOpensTheVipPageInsteadOfSaving() {
        val act = Robolectric.buildActivity(Activity::class.java).setup().get()
        val confirmed = mutableListOf<Int>()
        val presenter = WidgetDataManager().apply {
            widgetCallback = object : WidgetCallback {
                override fun onWidgetsLoaded(widgets: List<WidgetInfoBean>) {}
                override fun onWidgetLoaded(widget: WidgetItem) {}
                override fun onRequestError(code: Int) {}
                override fun onActionConfirmed(action: Int) { confirmed += action }
                override fun onPinResult(widget: WidgetItem, result: Int) {}
            }
        }

        presenter.controlWidget(act, WidgetItem(vipStatus = WidgetItem.Constants.STATUS_ONE), type = 1)
        assertEquals(emptyList<Int>(), confirmed)
        assertNotNull(shadowOf(act).nextStartedActivity) // the VIP page

        presenter.controlWidget(act, WidgetItem(vipStatus = WidgetItem.Constants.STATUS_TWO), type = 1)
        assertEquals(listOf(1), confirmed)
    }
}
