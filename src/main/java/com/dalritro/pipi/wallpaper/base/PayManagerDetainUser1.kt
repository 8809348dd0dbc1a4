/*
 * Int callback whose invoke discards its argument and returns at once.
 */
package com.dalritro.pipi.wallpaper.base

// No-op listener.
object PayManagerDetainUser1 : (Int) -> Unit {
    override fun invoke(code:Int) {
    }
}
