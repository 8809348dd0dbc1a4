package com.dalritro.pipi.wallpaper.launcher

/** The steps of the launch, in order: each is a message code of the presenter's handler. */
enum class LaunchMessage(val code: Int) {
    INIT(1),
    REQUEST_AB_CODE(2),
    REQUEST_MAIN_TAB(3),
    REQUEST_AD_SWITCH(4),
    REQUEST_APP_CONFIG(5),
    REQUEST_PLATFORM_INFO(6),
    REQUEST_USER_INFO(7),
    REQUEST_VIDEO_RINGTONE_INFO(8),
    EXECUTE_AD_AND_GO(9)
}
