/*
 * Parameterless callback singleton whose invoke performs no action when called.
 */
package com.dalritro.pipi.wallpaper.base

object PayManagerGetProductListByGroup1 : () -> Unit {
    override fun invoke() {
    }
}
