package com.dalritro.pipi.wallpaper.widget_new

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget.bean.WidgetInfoBean
import com.dalritro.pipi.wallpaper.widget_new.act.AppWidgetSelectAct
import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean
import com.dalritro.pipi.wallpaper.widget_new.db.AppWidgetDatabase
import com.dalritro.pipi.wallpaper.widget_new.db.WidgetDbForTests
import com.dalritro.pipi.wallpaper.widget_new.receiver.AppWidget22Provider
import com.dalritro.pipi.wallpaper.widget_new.widget_view.CalendarWorkerEditProvider
import com.dalritro.pipi.wallpaper.widget_new.widget_view.PictureScrollEditProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.BaseEditProvider
import unnamed.WidgetCallback
import unnamed.WidgetDataManager
import unnamed.WidgetItem

@RunWith(RobolectricTestRunner::class)
class WidgetPinTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var db: AppWidgetDatabase

    @Before
    fun setUp() {
        Utils.init(app)
        SPUtils.getInstance().clear()
        app.deleteDatabase(WidgetDbForTests.FILE)
        db = WidgetDbForTests.open(app)
    }

    @After
    fun tearDown() {
        // the placed widgets leave the desktop (the manager keeps each widget's drawer for the whole process)
        NewAppWidgetManager.removeWidgets(app, AppWidgetManager.getInstance(app).getAppWidgetIds(ComponentName(app, AppWidget22Provider::class.java)))
        db.close()
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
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
        val manager = AppWidgetManager.getInstance(app)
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
        val ids = manager.getAppWidgetIds(ComponentName(app, AppWidget22Provider::class.java))
        assertEquals(1, ids.size)
        waitFor("the widget record") { db.widgetDao.getWidgetById(ids[0]) != null }
        assertEquals(saved!!.id, db.widgetDao.getWidgetById(ids[0])!!.itemId)

        // the launcher asks the slot provider to update: it draws from the saved config (delivered to the slot
        // provider itself: Robolectric would hand the broadcast to every receiver of the action, the stack widget too)
        AppWidget22Provider().onReceive(
            app,
            Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(ComponentName(app, AppWidget22Provider::class.java))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        )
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
}
