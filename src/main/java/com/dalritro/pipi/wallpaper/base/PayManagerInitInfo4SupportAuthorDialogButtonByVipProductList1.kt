/*
 * Scans a product list for the first product that is renewable, has a positive free-day count and
 * a non-empty showAmount. That amount, joined with a decoded suffix, is stored in PayManager as
 * both the order id and the channel id. The break makes later matches irrelevant, and if nothing
 * matches, nothing is set.
 */
package com.dalritro.pipi.wallpaper.base

import android.text.TextUtils
import com.dalritro.pipi.wallpaper.vip.bean.VipProductBean
import unnamed.StringDecoder

object PayManagerInitInfo4SupportAuthorDialogButtonByVipProductList1 : (ArrayList<VipProductBean>) -> Unit {
    override fun invoke(it:ArrayList<VipProductBean>) {
        for (dto in it) {
            if (PayManager.isRenewable(dto) && dto.freeDay > 0 && !TextUtils.isEmpty(dto.showAmount)) {
                PayManager.setOrderId(dto.showAmount + StringDecoder.decode(""))
                PayManager.setChannelId(dto.showAmount + StringDecoder.decode(""))
                break
            }
        }

    }
}
