/*
 * Binds VipProductBean rows to the nature-styled VIP item layout. convert binds only items whose
 * type is 0. For those rows, bindItemView fills in the name, price and optional per-day text, then
 * picks selected or unselected backgrounds by comparing the row position with selectedIndex from
 * BaseVipProductAdapter. The tag label appears only when the selected row is the first one.
 */
package com.dalritro.pipi.wallpaper.nature

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.vip.BaseVipProductAdapter
import com.dalritro.pipi.wallpaper.vip.bean.VipProductBean

class NatureVipProductAdapter : BaseVipProductAdapter(R.layout.item_vip_list_nature) {

    private fun bindItemView(helper: BaseViewHolder, item: VipProductBean) {
        val itemView = helper.itemView
        val pos = helper.layoutPosition
        val tvTitleStr = "${item.showGoodsName}"
        val tvPriceStr = "${item.showAmount}"
        val extDes = "${item.showDayAmountStr}"
        helper.itemView.findViewById<TextView>(R.id.tvVipListItemTime).run {
            setText(tvTitleStr)
        }
        helper.itemView.findViewById<TextView>(R.id.tvVipListItemPrice).run {
            setText(tvPriceStr)
        }
        // Uses the raw field rather than extDes, so a null or empty showDayAmountStr hides the
        // discount label.
        val discountVisibility = if (!TextUtils.isEmpty(item.showDayAmountStr)) View.VISIBLE else View.GONE
        helper.itemView.findViewById<TextView>(R.id.tvDiscountDes).run {
            setVisibility(discountVisibility)
            setText(extDes)
        }

        // The tag is hidden first because recycled views can still show it from an earlier
        // binding; the branch below turns it back on only where it applies.
        itemView.findViewById<TextView>(R.id.tvTag).run {
            setVisibility(View.GONE)
        }
        // Example: with selectedIndex 0, row 0 gets the tag and the selected backgrounds; with
        // selectedIndex 2, row 2 gets the selected backgrounds but no tag, and row 1 gets the
        // unselected ones.
        if (selectedIndex == pos) {
            if (selectedIndex == 0) {
                itemView.findViewById<TextView>(R.id.tvTag).run {
                    setVisibility(View.VISIBLE)
                }
            }
            itemView.findViewById<ConstraintLayout>(R.id.root).run {
                setBackgroundResource(R.drawable.bg_item_vip_product_select_nature)
            }
            itemView.findViewById<TextView>(R.id.tvDiscountDes).run {
                setBackgroundResource(R.drawable.bg_item_vip_product_select_ext_nature)
            }
        } else {
            itemView.findViewById<ConstraintLayout>(R.id.root).run {
                setBackgroundResource(R.drawable.bg_item_vip_product_unselect_nature)
            }
            itemView.findViewById<TextView>(R.id.tvDiscountDes).run {
                setBackgroundResource(R.drawable.bg_item_vip_product_unselect_ext_nature)
            }
        }
    }

    /**
     * Only type 0 items are bound; for any other type the holder's views are left as they are.
     */
    override fun convert(helper: BaseViewHolder, item: VipProductBean) {
        val type = item.type
        when (type) {
            0 -> {
                bindItemView(helper, item)
            }

        }
    }
}
