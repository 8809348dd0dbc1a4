/*
 * Handler bound to the given looper that removes the session progress indicator for every message,
 * whatever its what or contents.
 */
package com.dalritro.pipi.wallpaper.base

import android.os.Handler
import android.os.Looper
import android.os.Message
import unnamed.UserSessionManager

class PayManagerPostLoginHandler21(looper: Looper) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        UserSessionManager.removeProgress()
    }
}
