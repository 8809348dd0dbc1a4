package com.dalritro.pipi.wallpaper.vip

import android.view.View
import android.widget.ImageView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.PayManager
import com.dalritro.pipi.wallpaper.base.enum_class.PayType
import com.dalritro.pipi.wallpaper.vip.bean.VipProductBean

/**
 * The pay-channel choice of a pay page (the `rlPayRoot` part, layout `layout_pay_type`): an Alipay and a
 * WeChat row; [execute] binds them and chooses Alipay when it is installed, else WeChat; [bindProduct]
 * shows only the channels the chosen product may be paid through; [payType] is the chosen channel.
 */
class PayTypeViewHelper(private val root: View) {

    /** The look of the rows' check marks on the page that shows them. */
    enum class Style(val checkedRes: Int, val uncheckedRes: Int) {
        DEFAULT(R.drawable.ic_pay_type_checked, R.drawable.ic_pay_type_unchecked),
        OPEN_VIP_DIALOG(R.drawable.ic_pay_type_checked, R.drawable.ic_pay_type_unchecked),
        NATURE(R.drawable.ic_pay_type_checked_nature, R.drawable.ic_pay_type_unchecked)
    }

    private var style = Style.DEFAULT

    var payType: PayType = PayType.ALI
        private set

    fun getSelectedPayType(): PayType = payType

    private val aliRow: View = root.findViewById(R.id.llPayAli)
    private val wxRow: View = root.findViewById(R.id.llPayWx)

    fun setStyle(style: Style) {
        this.style = style
    }

    fun execute() {
        aliRow.setOnClickListener { select(PayType.ALI) }
        wxRow.setOnClickListener { select(PayType.WX) }
        select(if (PayManager.isTargetAppInstalled()) PayType.ALI else PayType.WX)
    }

    /** Shows the channels [product] may be paid through, keeping the choice when it is one of them. */
    fun bindProduct(product: VipProductBean) {
        val codes = product.payChannel?.map { it.channelCode }
        val aliShown = codes == null || PayType.ALI.code in codes
        val wxShown = codes == null || PayType.WX.code in codes
        aliRow.visibility = if (aliShown) View.VISIBLE else View.GONE
        wxRow.visibility = if (wxShown) View.VISIBLE else View.GONE
        when {
            payType == PayType.ALI && !aliShown && wxShown -> select(PayType.WX)
            payType == PayType.WX && !wxShown && aliShown -> select(PayType.ALI)
        }
    }

    /** [payType], as the open-VIP dialog asks for it. */
    fun selectedPayType(): PayType = payType

    /** [bindProduct], as the open-VIP dialog calls it. */
    fun updateProduct(product: VipProductBean) = bindProduct(product)

    /** [bindProduct], as the VIP pages call it. */
    fun setVipProductBean(product: VipProductBean) = bindProduct(product)

    private fun select(type: PayType) {
        payType = type
        root.findViewById<ImageView>(R.id.imgPayAliCheck)
            .setImageResource(if (type == PayType.ALI) style.checkedRes else style.uncheckedRes)
        root.findViewById<ImageView>(R.id.imgPayWxCheck)
            .setImageResource(if (type == PayType.WX) style.checkedRes else style.uncheckedRes)
    }
}
