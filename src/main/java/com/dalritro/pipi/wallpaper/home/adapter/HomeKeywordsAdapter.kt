/*
 * Renders keyword labels for a two-column home list. Each item shows the keyword's wd text, opens
 * KeywordsActivity with that bean on tap, and gets a right margin only at even layout positions.
 */
package com.dalritro.pipi.wallpaper.home.adapter

import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.home.bean.KeyWordsBean
import com.dalritro.pipi.wallpaper.keywords.KeywordsActivity

class HomeKeywordsAdapter : BaseQuickAdapter<KeyWordsBean, BaseViewHolder>(
    R.layout.item_home_tab_list_keywords_item, null
) {

    /**
     * Gap between the two columns: 8dp converted to pixels once, when the adapter is created.
     */
    var itemMargin: Int = ConvertUtils.dp2px(8f)

    public override fun convert(holder: BaseViewHolder, bean: KeyWordsBean) {
        holder.itemView.findViewById<TextView>(R.id.labelName).text = bean.wd

        // The listener is set again on each bind, so a recycled view always opens the bean it
        // currently shows.
        holder.itemView.findViewById<TextView>(R.id.labelName)
            .setOnClickListener {
                KeywordsActivity.start(this@HomeKeywordsAdapter.context, bean)
            }


        val layoutPosition = holder.layoutPosition
        val layoutParams: ViewGroup.LayoutParams = holder.itemView.layoutParams
        // Even positions get a right margin to space the two columns apart
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            if (layoutPosition % 2 == 0) {
                layoutParams.setMargins(0, 0, itemMargin, 0)
            } else {
                // Odd positions clear the margin, so a recycled view that was once at an even
                // position does not keep the gap.
                layoutParams.setMargins(0, 0, 0, 0)
            }
        }
    }
}
