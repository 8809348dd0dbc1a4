/*
 * Shows the apps of a quick-start widget as a grid of square, padded icon cells, with an optional
 * selected cell. Each cell's side comes from QuickStartWidgetHelper, using the widget and the size
 * type computed once at construction. The icon is taken from the first available source in this
 * order: URL, bitmap, resource, then the installed app's icon.
 */
package com.dalritro.pipi.wallpaper.widget_new.adapter

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.bean.QuickStartAppBean
import com.dalritro.pipi.wallpaper.widget_new.custom_view.CornerLayout
import com.dalritro.pipi.wallpaper.widget_new.utils.QuickStartWidgetHelper
import unnamed.WidgetUtils
import unnamed.WidgetItem

class QuickStartGridListAdapter(var mContext: Context, var widget: WidgetItem) : BaseQuickAdapter<QuickStartAppBean, BaseViewHolder>(R.layout.item_widget_quick_start_grid_list) {

    var selectedPosition = 0

    /**
     * When false, convert clears the selected state on every cell, whatever the value of
     * selectedPosition.
     */
    var selectable = false

    var padding = 20
    var widgetSize = 0
    var radius = 0

    init {
        // This runs only once, so replacing widget later does not update widgetSize.
        widgetSize = QuickStartWidgetHelper.getWidgetSizeType(widget)
    }

    override fun convert(helper: BaseViewHolder, item: QuickStartAppBean) {
        val widgetWidth = QuickStartWidgetHelper.getWidgetWidth(mContext, widget, widgetSize)
        val params = helper.itemView.findViewById<RelativeLayout>(R.id.rlRootView).layoutParams as (RelativeLayout.LayoutParams)
        // Width and height share one value, so each cell is square and the padding is applied
        // inside that square.
        params.height = widgetWidth
        params.width = widgetWidth
        helper.itemView.findViewById<RelativeLayout>(R.id.rlRootView).setPadding(padding, padding, padding, padding)
        helper.itemView.findViewById<RelativeLayout>(R.id.rlRootView).layoutParams = params
        val icon = helper.itemView.findViewById<ImageView>(R.id.imgIcon)
        loadIcon(icon, item)
        if (selectable) {
            helper.itemView.findViewById<CornerLayout>(R.id.cornerView).isSelected = helper.layoutPosition == selectedPosition
        }else {
            helper.itemView.findViewById<CornerLayout>(R.id.cornerView).isSelected = false
        }
        // The radius is multiplied by five before it is passed on; for example, a radius of 4
        // passes 20.
        helper.itemView.findViewById<CornerLayout>(R.id.cornerView).setRadius(radius * 5)
    }

    private fun loadIcon(icon: ImageView, bean: QuickStartAppBean) {
        if (!TextUtils.isEmpty(bean.fileUrl)) {
            WidgetUtils.loadImageInto(bean.fileUrl, icon)
        } else if (bean.bitmap != null) {
            icon.setImageBitmap(bean.bitmap)
        }else if (bean.resId != 0) {
            icon.setImageResource(bean.resId)
        }else {
            val bitmap = WidgetUtils.loadAppIcon(context, bean)
            if (bitmap != null)
                icon.setImageBitmap(bitmap)
        }
    }

}
