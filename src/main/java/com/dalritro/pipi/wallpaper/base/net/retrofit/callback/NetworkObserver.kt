package com.dalritro.pipi.wallpaper.base.net.retrofit.callback

import androidx.lifecycle.Observer

/** Observer of a request's live state or result. */
interface NetworkObserver<T> : Observer<T>
