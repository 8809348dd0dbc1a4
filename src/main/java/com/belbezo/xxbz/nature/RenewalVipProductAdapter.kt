/*
 * Binds each VIP product row of the renewal price list. Only rows whose type is 0 get the name and
 * price text. The row whose layout position equals selectedIndex gets the selected text colors and
 * background; every other row gets the unselected ones. Both branches set the same three text
 * colors and the background, so a recycled row never keeps another row's highlight.
 */
package com.belbezo.xxbz.nature

import android.graphics.Color
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.vip.BaseVipProductAdapter
import com.dalritro.pipi.wallpaper.vip.bean.VipProductBean
import unnamed.StringDecoder

/**
 * 续费会员价格页面的适配器
 *
 */
class RenewalVipProductAdapter : BaseVipProductAdapter(com.belbezo.xxbz.R.layout.xixi_item_vip_list_nature) {

    override fun convert(holder: BaseViewHolder, bean: VipProductBean) {
        // Items of any other type are not touched, so their views keep whatever they were inflated
        // or last bound with.
        if (bean.type == 0) {
            val bossda = holder.itemView
            // Compared with selectedIndex: for example, with selectedIndex 1 only the second row
            // takes the selected branch.
            var index = holder.layoutPosition
            bossda.findViewById<TextView>(R.id.tvVipListItemTime).text = bean.showGoodsName.toString()    //名称
            bossda.findViewById<TextView>(R.id.tvVipListItemPrice).text = bean.showAmount.toString()    //价格
            if (selectedIndex == index) {
                // Each color is a StringDecoder result passed to Color.parseColor, which throws
                // IllegalArgumentException if the text is not a color it can parse.
                bossda.findViewById<ConstraintLayout>(R.id.root).findViewById<TextView>(R.id.tvPre1)
                    .setTextColor(Color.parseColor(StringDecoder.decode("")))
                bossda.findViewById<ConstraintLayout>(R.id.root).findViewById<TextView>(R.id.tvVipListItemPrice)
                    .setTextColor(Color.parseColor(StringDecoder.decode("")))
                bossda.findViewById<ConstraintLayout>(R.id.root).findViewById<TextView>(R.id.tvVipListItemTime)
                    .setTextColor(Color.parseColor(StringDecoder.decode("")))
                bossda.findViewById<ConstraintLayout>(R.id.root)
                    .setBackgroundResource(com.belbezo.xxbz.R.drawable.xixi_bg_item_vip_product_select_nature)

            } else {
                bossda.findViewById<ConstraintLayout>(R.id.root).findViewById<TextView>(R.id.tvPre1)
                    .setTextColor(Color.parseColor(StringDecoder.decode("")))
                bossda.findViewById<ConstraintLayout>(R.id.root).findViewById<TextView>(R.id.tvVipListItemPrice)
                    .setTextColor(Color.parseColor(StringDecoder.decode("")))
                bossda.findViewById<ConstraintLayout>(R.id.root).findViewById<TextView>(R.id.tvVipListItemTime)
                    .setTextColor(Color.parseColor(StringDecoder.decode("")))
                bossda.findViewById<ConstraintLayout>(R.id.root)
                    .setBackgroundResource(com.belbezo.xxbz.R.drawable.xixi_bg_item_vip_product_unselect_nature)
            }
        }
    }
}
