package com.dalritro.pipi.wallpaper.base.net.retrofit.callback

/** Where a request stands. */
enum class NetworkState {
    LOADING,
    SUCCESS,
    ERROR
}
