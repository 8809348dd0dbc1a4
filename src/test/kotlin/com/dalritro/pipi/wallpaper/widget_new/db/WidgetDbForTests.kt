package com.dalritro.pipi.wallpaper.widget_new.db

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.room.Room
import com.dalritro.pipi.wallpaper.pointUtilcodeAtThisTestsApplication
import com.dalritro.pipi.wallpaper.widget_new.NewAppWidgetManager
import com.dalritro.pipi.wallpaper.widget_new.receiver.AppWidget22Provider
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment

/**
 * The database's file name is a hidden string (""), and Room refuses an empty name, so
 * AppWidgetDatabase.getInstance() cannot open a database in this build. Tests open the app's
 * AppWidgetDatabase under a file name of their own and hand it to the app's singleton.
 */
object WidgetDbForTests {
    const val FILE = "widgets-test.db"

    fun open(context: Context): AppWidgetDatabase {
        val db = Room.databaseBuilder(context, AppWidgetDatabase::class.java, FILE)
            .allowMainThreadQueries().build()
        val lazy = AppWidgetDatabase::class.java.getDeclaredField("lazyInstance")
            .apply { isAccessible = true }.get(null)
        lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(lazy, db)
        return db
    }
}

/**
 * For the tests that place widgets: each starts on a fresh widget [db]; after it, the placed widgets leave the
 * desktop (the manager keeps each widget's drawer for the whole process) and the database closes.
 */
class FreshWidgetDesktop : ExternalResource() {
    private val app get() = RuntimeEnvironment.getApplication()
    lateinit var db: AppWidgetDatabase

    override fun before() {
        pointUtilcodeAtThisTestsApplication()
        app.deleteDatabase(WidgetDbForTests.FILE)
        db = WidgetDbForTests.open(app)
    }

    override fun after() {
        NewAppWidgetManager.removeWidgets(app, placed())
        db.close()
    }

    /** The ids of the widgets placed in the 2x2 slot. */
    fun placed(): IntArray = AppWidgetManager.getInstance(app).getAppWidgetIds(ComponentName(app, AppWidget22Provider::class.java))

    /**
     * The launcher asks the slot provider to update [ids] (delivered to the slot provider itself: Robolectric would
     * hand the broadcast to every receiver of the action, the stack widget too).
     */
    fun update(ids: IntArray) = AppWidget22Provider().onReceive(
        app,
        Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            .setComponent(ComponentName(app, AppWidget22Provider::class.java))
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
    )
}
