/*
 * Accepts a String result and ignores it, so callers can pass a callback that has no effect.
 */
package com.dalritro.pipi.wallpaper.detail.view

import unnamed.ResultCallback

/**
 * 忽略结果的空回调
 */
class BaseDetailAdapterResultCallback : ResultCallback<String> {
    override fun onResult(result: String) {
    }
}
