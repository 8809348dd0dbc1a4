package com.dalritro.pipi.wallpaper.notification.operate

/** The buttons of the wallpaper notification; [id] goes with the PendingIntent to [OperateNotificationBroadcast]. */
enum class PendingIntentEnum(val id: Int) {
    Sound(1),
    SwitchPreview(2),
    TimeSwitchPreview(3),
    LayoutBackground(4)
}
