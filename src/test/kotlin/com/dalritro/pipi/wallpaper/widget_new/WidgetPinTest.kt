package com.dalritro.pipi.wallpaper.widget_new

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.Color
import android.hardware.Sensor
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.idleUntil
import com.dalritro.pipi.wallpaper.showInHostActivity
import com.dalritro.pipi.wallpaper.widget.WidgetService
import com.dalritro.pipi.wallpaper.widget.bean.WidgetInfoBean
import com.dalritro.pipi.wallpaper.widget_new.act.AppWidgetSelectAct
import com.dalritro.pipi.wallpaper.widget_new.act.WidgetDetailAct
import com.dalritro.pipi.wallpaper.widget_new.bean.LocationBean
import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean
import com.dalritro.pipi.wallpaper.widget_new.db.FreshWidgetDesktop
import com.dalritro.pipi.wallpaper.widget_new.fragment.WidgetCategoryFragment
import com.dalritro.pipi.wallpaper.widget_new.fragment.WidgetFragment
import com.dalritro.pipi.wallpaper.widget_new.receiver.AppWidget22Provider
import com.dalritro.pipi.wallpaper.widget_new.step.StepService
import com.dalritro.pipi.wallpaper.widget_new.widget_view.CalendarWorkerEditProvider
import com.dalritro.pipi.wallpaper.widget_new.widget_view.PictureScrollEditProvider
import com.dalritro.pipi.wallpaper.widget_new.widget_view.XPanelSimpleWeatherEditProvider
import localserver.LocalApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import unnamed.BaseEditProvider
import unnamed.StringDecoder
import unnamed.WidgetCallback
import unnamed.WidgetDataManager
import unnamed.WidgetItem

/**
 * The widget tab lists the server's categories and their widgets, a widget opens its detail page; the
 * weather widget's editor shows the server's weather for a chosen area; an edited widget is saved, pinned and drawn.
 */
@RunWith(RobolectricTestRunner::class)
class WidgetPinTest {
    private val app get() = RuntimeEnvironment.getApplication()
    @get:Rule
    val desktop = FreshWidgetDesktop()

    private fun waitFor(what: String, done: () -> Boolean) {
        idleUntil(5_000, done)
        check(done()) { "timed out waiting for $what" }
    }

    @Test
    fun editedColourIsSavedPinnedAndDrawnByTheSlotProvider() {
        val manager = AppWidgetManager.getInstance(app)
        shadowOf(manager).setRequestPinAppWidgetSupported(true)

        // the edit screen: pick a text colour, save through the presenter, pin what was saved
        val editor = CalendarWorkerEditProvider(WidgetItem(code = WidgetType.Calendar_Worker_22.code, category = "2x2"))
        editor.initView(app, null)
        editor.updateTextColor(ColorBean(Color.RED))
        val id = saveAndPin(editor)

        waitFor("the drawn widget") {
            shadowOf(manager).getViewFor(id)?.findViewById<TextView>(R.id.textClock1)?.currentTextColor == Color.RED
        }
    }

    @Test
    fun aFourByTwoStyleIsDrawnOnTheDesktopFromItsEditorsPreview() {
        shadowOf(AppWidgetManager.getInstance(app)).setRequestPinAppWidgetSupported(true)

        // the picture scroll's edit screen binds its preview (default photos, border, background)
        val editor = PictureScrollEditProvider(WidgetItem(code = WidgetType.Picture_Scroll_42.code, category = "4x2"))
        editor.initView(app, null)
        editor.refreshView(app)
        // the pin picks the slot by the category, which it compares with hidden strings (""): the 2x2 slot here
        val id = saveAndPin(editor)

        // the slot draws the preview as a picture on the style's 4x2 desktop layout
        waitFor("the drawn widget") {
            shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id)?.findViewById<ImageView>(R.id.bg)?.drawable != null
        }
    }

    /** Saves [editor]'s config through the presenter, pins what was saved and has the 2x2 slot draw it; the placed widget's id. */
    private fun saveAndPin(editor: BaseEditProvider): Int {
        var saved: WidgetItem? = null
        WidgetDataManager().apply {
            widgetCallback = object : WidgetCallback {
                override fun onWidgetsLoaded(widgets: List<WidgetInfoBean>) {}
                override fun onWidgetLoaded(widget: WidgetItem) {}
                override fun onRequestError(code: Int) {}
                override fun onActionConfirmed(action: Int) {}
                override fun onPinResult(widget: WidgetItem, result: Int) {
                    saved = widget
                    NewAppWidgetManager.requestPinAppWidget(app, widget)
                }
            }
        }.insertWidget(editor.toWidgetItem(), 1)
        waitFor("the saved config") { saved != null }

        // the pin callback (PinAppWidgetReceiver) binds the placed widget to the saved config (its two
        // extras share the hidden key "", so both read the config id: 1 here, as is the first placed widget)
        val ids = desktop.placed()
        assertEquals(1, ids.size)
        waitFor("the widget record") { desktop.db.widgetDao.getWidgetById(ids[0]) != null }
        assertEquals(saved!!.id, desktop.db.widgetDao.getWidgetById(ids[0])!!.itemId)

        // the launcher asks the slot provider to update: it draws from the saved config
        desktop.update(ids)
        return ids[0]
    }

    @Test
    fun tappingAnUnconfiguredSlotOpensTheWidgetPicker() {
        val shadow = shadowOf(AppWidgetManager.getInstance(app))
        val id = shadow.createWidget(AppWidget22Provider::class.java, R.layout.new_widget_default_2_2)
        shadow.getViewFor(id).findViewById<android.view.View>(R.id.rootView).performClick()

        val picker = shadowOf(app).nextStartedActivity
        assertEquals(AppWidgetSelectAct::class.java.name, picker.component!!.className)
        Robolectric.buildActivity(AppWidgetSelectAct::class.java, picker).setup()
    }

    @Test
    fun removingTheLastSlotThoughUnconfiguredStopsTheWidgetServices() {
        val id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(AppWidget22Provider::class.java, R.layout.new_widget_default_2_2)
        // the launcher removes it: the slot provider gets the deleted broadcast
        AppWidget22Provider().onReceive(app, Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
            .setComponent(ComponentName(app, AppWidget22Provider::class.java)).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))

        assertEquals(WidgetService::class.java.name, shadowOf(app).nextStoppedService?.component?.className)
    }

    @Test
    fun theWidgetTabListsTheServersCategoriesAndTheirWidgets() {
        LocalApiServer.start()
        val tab = WidgetFragment()
        val host = showInHostActivity(tab)
        idleUntil(10_000) { tab.childFragmentManager.fragments.size == 3 }

        val categories = tab.childFragmentManager.fragments.filterIsInstance<WidgetCategoryFragment>()
        val widgets = categories.associate { category ->
            val list = category.requireView().findViewById<RecyclerView>(R.id.rvWidget)
            category.categoryCode to (list.adapter as BaseQuickAdapter<*, *>).data.map { (it as WidgetInfoBean).widgetCode }
        }
        assertEquals(listOf("Airpods_Xiao", "Airpods_Taikongren", "Island_Pet_Cat", "Island_Pet_Dog"), widgets["fun"])
        assertEquals(listOf("Calendar_Worker_22", "Calendar_Worker_42"), widgets["calendar"])
        assertEquals(listOf("Clock_Simple_22", "Clock_Simple_42"), widgets["clock"])

        // the category the server marks checked is shown; tapping its first widget opens the widget's detail page
        val calendar = categories.single { it.categoryCode == "calendar" }
        calendar.requireView().findViewById<RecyclerView>(R.id.rvWidget).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(WidgetDetailAct::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }

    @Test
    fun aWidgetListAnsweredAfterTheUserLeftShowsWhenTheyComeBack() {
        LocalApiServer.start()
        val page = WidgetCategoryFragment().apply { categoryCode = "calendar" }
        val host = showInHostActivity(page)
        val adapter = page.requireView().findViewById<RecyclerView>(R.id.rvWidget).adapter as BaseQuickAdapter<*, *>
        // the page's refresh asks for the list; the user leaves the page before the answer arrives
        WidgetDataManager().apply { setWidgetDtoCallbackNotNull(page) }.requestWidgetList(page.categoryCode)
        host.supportFragmentManager.beginTransaction().detach(page).commitNow()
        waitFor("the answer") { adapter.itemCount > 0 }

        host.supportFragmentManager.beginTransaction().attach(page).commitNow()
        val list = page.requireView().findViewById<RecyclerView>(R.id.rvWidget)
        assertEquals(listOf("Calendar_Worker_22", "Calendar_Worker_42"),
            (list.adapter as BaseQuickAdapter<*, *>).data.map { (it as WidgetInfoBean).widgetCode })
    }

    @Test
    fun theWeatherEditorShowsTheServersWeatherForTheChosenArea() {
        LocalApiServer.start()
        val editor = XPanelSimpleWeatherEditProvider(WidgetItem(code = WidgetType.XPanel_Simple_Weather_22.code, category = "2x2"))
        editor.initView(app, null)
        // the area the user picks in the edit panel's area dialog
        editor.saveLocation(LocationBean(latitude = 31.2, longitude = 121.5, province = "East", city = "Lake town", district = "Old town"))
        val temperatures = editor.rootView.findViewById<TextView>(R.id.tvMaxMinTemperature)
        waitFor("the weather") { temperatures.text.toString() == "15/24" }

        assertEquals("Old town", editor.rootView.findViewById<TextView>(R.id.tvLocation).text.toString())
        assertEquals("Sunny", editor.rootView.findViewById<TextView>(R.id.tvTemperature).text.toString())
    }

    @Test
    fun aRebootDuringTheDayKeepsTheStepsWalkedBeforeIt() {
        val service = Robolectric.setupService(StepService::class.java)
        // the step counter counts from boot: 400 steps today, then a reboot and 30 steps since
        for (total in floatArrayOf(1000f, 1400f, 30f)) {
            service.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER)).setValues(floatArrayOf(total)).build())
        }
        // what the step widgets show: the time of the last reading, then today's steps
        val recorded = SPUtils.getInstance(StringDecoder.decode("")).getString(StringDecoder.decode(""))
        assertTrue(recorded, recorded.endsWith("430"))
    }
}
