/*
 * Room database for the widget tables WidgetItem and WidgetInfo, reached through one lazily built
 * instance per process and exposing its two DAOs.
 */
package com.dalritro.pipi.wallpaper.widget_new.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.dalritro.pipi.wallpaper.MainApplication

import unnamed.AppWidgetDao
import unnamed.ConfigDao
import unnamed.StringDecoder
import unnamed.WidgetInfo
import unnamed.WidgetItem

@Database(
    entities = [WidgetItem::class, WidgetInfo::class],
    version = 1,
    exportSchema = true
)
abstract class AppWidgetDatabase : RoomDatabase() {

    companion object {
        /**
         * SYNCHRONIZED lets the builder run once even with concurrent first calls.
         * MainApplication.currentApplication must already be set, or the !! throws. A version
         * change with no migration drops and recreates the tables, and queries may run on the main
         * thread.
         */
        private val lazyInstance: Lazy<AppWidgetDatabase> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            Room.databaseBuilder(
                MainApplication.currentApplication!!,
                AppWidgetDatabase::class.java,
                StringDecoder.decode("")
            ).fallbackToDestructiveMigration().allowMainThreadQueries().build()
        }

        fun getInstance(): AppWidgetDatabase = lazyInstance.value
    }

    abstract val widgetDao: AppWidgetDao

    abstract fun getWidgetConfigDao(): ConfigDao
}
