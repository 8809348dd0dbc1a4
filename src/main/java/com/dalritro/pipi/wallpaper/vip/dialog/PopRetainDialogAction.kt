/*
 * A singleton no-argument function whose invoke does nothing.
 */
package com.dalritro.pipi.wallpaper.vip.dialog

object PopRetainDialogAction : () -> Unit {
    override fun invoke() {
    }

}
