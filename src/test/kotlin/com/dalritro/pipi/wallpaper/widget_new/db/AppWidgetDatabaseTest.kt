package com.dalritro.pipi.wallpaper.widget_new.db

import com.dalritro.pipi.wallpaper.widget_new.NewAppWidgetManager
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.WidgetItem

@RunWith(RobolectricTestRunner::class)
class AppWidgetDatabaseTest {

    @Test
    fun placedWidgetAndItsConfigSurviveReopening() {
        val app = RuntimeEnvironment.getApplication()
        app.deleteDatabase(WidgetDbForTests.FILE)
        var db = WidgetDbForTests.open(app)
        val itemId = db.getWidgetConfigDao()
            .insert(WidgetItem(code = WidgetType.Calendar_Worker_22.code, name = "calendar"))
            .toInt()
        NewAppWidgetManager.saveWidgetRecord(itemId, 7)
        NewAppWidgetManager.saveWidgetRecord(itemId + 100, 8) // no such config: not saved
        db.close()

        db = WidgetDbForTests.open(app)
        assertEquals(itemId, db.widgetDao.getWidgetById(7)!!.itemId)
        assertNull(db.widgetDao.getWidgetById(8))
        assertEquals(WidgetType.Calendar_Worker_22.code, db.getWidgetConfigDao().getWidgetConfigById(itemId)!!.code)
        db.close()
    }
}
