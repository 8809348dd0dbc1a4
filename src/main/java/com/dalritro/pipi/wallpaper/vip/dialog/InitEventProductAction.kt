/*
 * A no-argument function object that buys its product through the given NewOpenVipDialog when
 * invoked.
 */
package com.dalritro.pipi.wallpaper.vip.dialog

import com.dalritro.pipi.wallpaper.vip.bean.VipProductBean

class InitEventProductAction(
    private val dialog: NewOpenVipDialog,
    private val product: VipProductBean
) : () -> Unit {

    override fun invoke() {
        dialog.buyProduct(product)
    }
}
