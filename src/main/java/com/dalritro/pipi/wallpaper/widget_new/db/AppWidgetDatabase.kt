package com.dalritro.pipi.wallpaper.widget_new.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.dalritro.pipi.wallpaper.MainApplication

import unnamed.AppWidgetDao
import unnamed.ConfigDao
import unnamed.LazyFactory
import unnamed.LazyValue
import unnamed.StringDecoder
import unnamed.WidgetIdSet
import unnamed.WidgetItem

@Database(
    entities = [WidgetItem::class, WidgetIdSet::class],
    version = 1,
    exportSchema = true
)
abstract class AppWidgetDatabase : RoomDatabase() {

    companion object {
        private val lazyInstance: LazyValue<AppWidgetDatabase> = LazyFactory.create(LazyThreadSafetyMode.SYNCHRONIZED) {
            Room.databaseBuilder(
                MainApplication.accessor.getCurrentApplication(),
                AppWidgetDatabase::class.java,
                StringDecoder.decode("")
            ).fallbackToDestructiveMigration().allowMainThreadQueries().build()
        }

        fun getInstance(): AppWidgetDatabase = lazyInstance.value
    }

    abstract fun getWidgetDao(): AppWidgetDao

    abstract fun getWidgetConfigDao(): ConfigDao
}
