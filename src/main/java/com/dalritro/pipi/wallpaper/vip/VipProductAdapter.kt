/*
 * Binds each VipProductBean row: name, price, an optional struck-through original price, and a
 * selected or unselected look. The look depends on comparing the row position with selectedIndex
 * from the base adapter, so only one row shows the tag, highlight colours and selected background.
 */
package com.dalritro.pipi.wallpaper.vip

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.vip.bean.VipProductBean
import unnamed.StringDecoder

class VipProductAdapter : BaseVipProductAdapter(R.layout.item_vip_list) {
    override fun convert(holder: BaseViewHolder, item: VipProductBean) {
        holder.itemView.run {
            // For example, with selectedIndex 2, row 2 takes the selected branch and rows 0 and 1
            // the other.
            val pos = holder.layoutPosition
            findViewById<TextView>(R.id.tvVipListItemTime).text = "${item.showGoodsName}"
            findViewById<TextView>(R.id.tvVipListItemPrice).text = "${item.showAmount}"
            val tvOriginPrice = findViewById<TextView>(R.id.tvOriginPrice)
            val tvPreOriginPrice = item.originAmountDoc
            // The check rules out null, so the non-null assertion below cannot fail.
            if (!TextUtils.isEmpty(tvPreOriginPrice)) {
                tvOriginPrice.visibility = View.VISIBLE
                SpanUtils.with(tvOriginPrice)
                        .append(tvPreOriginPrice!!)
                        .setStrikethrough()
                        .create()
            } else {
                // The text is cleared as well, since recycled rows could keep an older
                // struck-through price.
                tvOriginPrice.visibility = View.GONE
                tvOriginPrice.text = ""
            }
            // Both branches set tag visibility, colours and background, so a recycled row never
            // keeps its previous state.
            if (selectedIndex == pos) {
                val showDoc = item.showDoc
                if (!TextUtils.isEmpty(showDoc)) {
                    findViewById<TextView>(R.id.tvTag).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvTag).text = showDoc
                } else {
                    // An empty showDoc hides the tag even on the selected row.
                    findViewById<TextView>(R.id.tvTag).visibility = View.GONE
                }
                findViewById<TextView>(R.id.tvPre1).setTextColor(Color.parseColor(StringDecoder.decode("")))
                findViewById<TextView>(R.id.tvVipListItemPrice).setTextColor(Color.parseColor(StringDecoder.decode("")))
                findViewById<ConstraintLayout>(R.id.root).setBackgroundResource(R.drawable.bg_vip_product_select)
            } else {
                // Unselected rows always hide the tag, whatever showDoc holds.
                findViewById<TextView>(R.id.tvTag).visibility = View.GONE
                findViewById<TextView>(R.id.tvPre1).setTextColor(Color.parseColor(StringDecoder.decode("")))
                findViewById<TextView>(R.id.tvVipListItemPrice).setTextColor(Color.parseColor(StringDecoder.decode("")))
                findViewById<ConstraintLayout>(R.id.root).setBackgroundResource(R.drawable.bg_vip_product_unselect)
            }
        }
    }
}
