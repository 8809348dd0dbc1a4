package com.dalritro.pipi.wallpaper.base.net.okhttp.interfaces

/** What a page that waits for a request shows. */
enum class ViewState {
    LOADING,
    NORMAL,
    ERROR
}
