/*
 * Provides a shared no-op handler wherever a VipProductBean callback is required.
 */
package com.dalritro.pipi.wallpaper.vip

import com.dalritro.pipi.wallpaper.vip.bean.VipProductBean

object VipProductViewOpenCallBack : Function1<VipProductBean, Unit> {
    // Default callback: does nothing
    override fun invoke(vipProductBean: VipProductBean) {
    }
}
