/*
 * Entrance-code callback whose invoke ignores its argument and does nothing.
 */
package com.dalritro.pipi.wallpaper.base

object PayManagerPopDetainUserDialog1 : (Int) -> Unit {
    override fun invoke(entrance:Int) {
    }

}
