package com.dalritro.pipi.wallpaper.widget_new.db

import android.content.Context
import androidx.room.Room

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
