/*
 * Wraps an action as a ResultCallback: success runs the action, and failure does nothing.
 */
package com.dalritro.pipi.wallpaper.vip.dialog

import unnamed.ResultCallback

class NewOpenVipDialogCallback(private val action: () -> Unit) : ResultCallback {

    override fun onSuccess(any: Any?) {
        action()
    }

    override fun onFailed() {

    }
}
