/*
 * Turns a broadcast carrying an integer operation ID into a WallpaperScheduler fetch: the ID is
 * compared against four OperationType IDs in turn, and the first match logs a message and starts
 * its fetch.
 */
package com.dalritro.pipi.wallpaper.timing.operation

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.dalritro.pipi.wallpaper.base.constants.Tag

import unnamed.StringDecoder
import unnamed.WallpaperScheduler

/**
 * 通知小部件广播接收器
 */
class NotificationWidgetsBroadcast : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A missing extra gives -1; an ID matching none of the four types falls through with no
        // log and no fetch.
        val id = intent.getIntExtra(StringDecoder.decode(""), -1)// 操作 ID
        // 通知：新壁纸
        if (id == OperationType.brandNewWallpapers.id) {
            Tag.logInfo(StringDecoder.decode(""))
            WallpaperScheduler.fetchBrandNewWallpapers()
        }
        // 通知：每日推荐
        else if (id == OperationType.dailyRecommendation.id) {
            Tag.logInfo(StringDecoder.decode(""))
            WallpaperScheduler.fetchDailyRecommendation()
        }
        // 小部件：时间
        else if (id == OperationType.timeWidgets.id) {
            Tag.logInfo(StringDecoder.decode(""))
            WallpaperScheduler.fetchTimeWidgets()
        }
        // 小部件：时间（图标）
        else if (id == OperationType.iconTimeWidgets.id) {
            Tag.logInfo(StringDecoder.decode(""))
            WallpaperScheduler.fetchIconTimeWidgets()
        }

    }
}
