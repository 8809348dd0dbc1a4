package com.dalritro.pipi.wallpaper.vip.bean

import androidx.annotation.Keep

/**
 * A VIP product as the server lists it (`pay/products`): what the pay pages show, the goods to order
 * ([showGoodsId], or the first discount's [Discount.actualGoodsId]), the pay channels it may be paid
 * through ([payChannel], by [PayChannel.channelCode] = `PayType.code`), and for auto-renewal (sign)
 * products the sign type and the free trial days.
 */
@Keep
class VipProductBean {
    var showGoodsId: String? = null
    var showGoodsName: String? = null
    var showAmount: String? = null
    var originAmount: String? = null
    var originAmountDoc: String? = null
    var showDoc: String? = null
    var goodsExtDoc: String? = null
    /** The subscription rules an auto-renewal product asks the user to read. */
    var commodityAttention: String? = null
    var showDayAmountStr: String? = null
    /** Kind of item in the list; 0 = a product. */
    var type: Int = 0
    /** Property that marks an auto-renewal (sign) product (see `PayManager.isRenewable`). */
    var commodityProperty: String? = null
    /** 1 = signed through the pay service first, 2 = signed while paying (Alipay). */
    var signType: Int = 0
    var freeDay: Int = 0
    /** Unit of [freeDay]: 2 = hours, 3 = minutes, else days. */
    var freeDayType: Int = 0
    var isPay4Second: Boolean = false
    var payChannel: ArrayList<PayChannel>? = null
    var discountList: ArrayList<Discount>? = null
    var discountAmount: DiscountAmount? = null

    @Keep
    class PayChannel {
        var channelCode: Int = 0
    }

    @Keep
    class Discount {
        var discountId: Long = 0
        var actualGoodsId: String? = null

        @JvmName("discountIdOf") fun getDiscountId(): Long = discountId
        @JvmName("actualGoodsIdOf") fun getActualGoodsId(): String? = actualGoodsId
    }

    @Keep
    class DiscountAmount {
        var amount: String? = null
    }
}
