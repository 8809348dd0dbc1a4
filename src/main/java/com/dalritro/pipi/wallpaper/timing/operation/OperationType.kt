package com.dalritro.pipi.wallpaper.timing.operation

import android.app.AlarmManager

/**
 * The scheduled operations of [unnamed.WallpaperScheduler]: [id] goes with the alarm's intent to
 * [NotificationWidgetsBroadcast], [requestCode] keeps their PendingIntents apart, [interval] (ms) is the wait till the next run.
 */
enum class OperationType(val id: Int, val requestCode: Int, val interval: Long) {
    brandNewWallpapers(1, 201, AlarmManager.INTERVAL_DAY),
    timeWidgets(2, 202, AlarmManager.INTERVAL_HOUR),
    dailyRecommendation(3, 203, AlarmManager.INTERVAL_DAY),
    iconTimeWidgets(4, 204, AlarmManager.INTERVAL_HOUR)
}
