/*
 * Parameterless function object with an empty body, so invoking it has no effect.
 */
package com.dalritro.pipi.wallpaper.base

object PayManagerGetProductList1 : () -> Unit {
    override fun invoke() {
    }
}
