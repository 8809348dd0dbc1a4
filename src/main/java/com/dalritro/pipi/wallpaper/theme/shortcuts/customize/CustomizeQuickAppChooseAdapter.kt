/*
 * Binds each CustomizeQuickBean to one row of the app-choosing list, showing its icon and name, a
 * background color picked by beenSelected, and a pinyin category header shown only on rows flagged
 * firstPingYin.
 */
package com.dalritro.pipi.wallpaper.theme.shortcuts.customize

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import unnamed.StringDecoder

/**
 * 自定义快捷方式。选择app的列表
 */
class CustomizeQuickAppChooseAdapter() :
    BaseQuickAdapter<CustomizeQuickBean, BaseViewHolder>(R.layout.item_customize_quick_choose_app_list) {

    public override fun convert(holder: BaseViewHolder, item: CustomizeQuickBean) {
        holder.itemView.findViewById<ImageView>(R.id.chooseAppListIcon)
            .setImageDrawable(item.appIcon)
        holder.itemView.findViewById<TextView>(R.id.chooseAppListName)
            .setText(item.appName)
        // Both branches set the background because row views are recycled; setting it in one
        // branch only would let a reused row keep the previous item's color.
        if (item.beenSelected) {
            holder.itemView.findViewById<ConstraintLayout>(R.id.chooseAppListLayout)
                .setBackgroundColor(Color.parseColor(StringDecoder.decode("")))
        } else {
            holder.itemView.findViewById<ConstraintLayout>(R.id.chooseAppListLayout)
                .setBackgroundColor(Color.parseColor(StringDecoder.decode("")))
        }
        // Rows not flagged firstPingYin hide the header with GONE so it takes no space, and its
        // text is cleared so a recycled row holds no stale label.
        if (item.firstPingYin) {
            holder.itemView.findViewById<TextView>(R.id.chooseAppCategoryName)
                .setVisibility(View.VISIBLE)
            holder.itemView.findViewById<TextView>(R.id.chooseAppCategoryName)
                .setText(item.pingYin)
        } else {
            holder.itemView.findViewById<TextView>(R.id.chooseAppCategoryName).setVisibility(View.GONE)
            holder.itemView.findViewById<TextView>(R.id.chooseAppCategoryName).setText("")
        }
    }
}
