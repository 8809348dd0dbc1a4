package com.dalritro.pipi.wallpaper.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.widget.RemoteViews
import android.widget.TextView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.idleUntil
import com.dalritro.pipi.wallpaper.pointUtilcodeAtThisTestsApplication
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAppWidgetManager

/** The fixed widgets update by provider; Robolectric's host records updates by widget id only. */
@Implements(AppWidgetManager::class)
class ProviderUpdatesShadow : ShadowAppWidgetManager() {
    @Implementation
    protected fun updateAppWidget(provider: ComponentName, views: RemoteViews) {
        getAppWidgetIds(provider).forEach { updateAppWidget(it, views) }
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProviderUpdatesShadow::class])
class LegacyWidgetsTest {

    @Before
    fun setUp() {
        pointUtilcodeAtThisTestsApplication()
    }

    @Test
    fun eachFixedWidgetDrawsOnUpdate() {
        val shadow = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()))
        val widgets: List<Pair<Class<out AppWidgetProvider>, Int>> = listOf(
            AppWidget1::class.java to R.layout.app_widget1, AppWidget2::class.java to R.layout.app_widget2,
            AppWidget3::class.java to R.layout.app_widget3, AppWidget4::class.java to R.layout.app_widget4,
            AppWidget5::class.java to R.layout.app_widget5, AppWidget6::class.java to R.layout.app_widget6,
            AppWidget7::class.java to R.layout.app_widget7, AppWidget8::class.java to R.layout.app_widget8,
            AppWidget9::class.java to R.layout.app_widget9,
        )
        val ids = widgets.map { (provider, layout) -> shadow.createWidget(provider, layout) }
        ids.forEach { assertNotNull(shadow.getViewFor(it)) }
        // widget 1: time, date, battery and storage
        val battery = shadow.getViewFor(ids[0]).findViewById<TextView>(R.id.tvChargeNum).text
        assertTrue(battery.toString(), battery.endsWith("%"))
    }

    @Test
    fun widgetServiceRefreshesTheFixedWidgetsEverySecond() {
        val app = RuntimeEnvironment.getApplication()
        val shadow = shadowOf(AppWidgetManager.getInstance(app))
        val id = shadow.createWidget(AppWidget1::class.java, R.layout.app_widget1)
        fun battery() = shadow.getViewFor(id).findViewById<TextView>(R.id.tvChargeNum).text
        shadow.getViewFor(id).findViewById<TextView>(R.id.tvChargeNum).text = ""
        MyAppWidgetHelper.init(app)

        val service = Robolectric.buildService(WidgetService::class.java).create()
        try {
            idleUntil(3_000) { battery().endsWith("%") }
        } finally {
            service.destroy()
        }
        assertTrue(battery().endsWith("%"))
    }
}
