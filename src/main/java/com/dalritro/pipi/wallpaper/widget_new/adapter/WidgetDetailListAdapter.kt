/*
 * Binds a list of widget edit providers, each drawn inside a WidgetScaleLayout container within a
 * card. The item's widget category picks both the row layout and the side offset. The first and
 * last cards get an outer margin that centres them on screen, and inner edges keep a fixed
 * pipi_dp_20 gap. On each bind, margins are set first, then the provider initialises and refreshes
 * its view, which is moved into the container, and the container's window visibility changes are
 * passed back to the provider.
 */
package com.dalritro.pipi.wallpaper.widget_new.adapter

import android.view.ViewGroup

import androidx.cardview.widget.CardView

import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.custom_view.WidgetScaleLayout

import unnamed.BaseEditProvider
import unnamed.StringDecoder

class WidgetDetailListAdapter : BaseQuickAdapter<BaseEditProvider, BaseViewHolder>(0) {

    // The view type is the item's layout resource id
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return createBaseViewHolder(parent, viewType)
    }

    /**
     * A category equal to the first decoded string gets the 42 layout and one equal to the second
     * gets the 44 layout; every other category falls back to the 22 layout.
     */
    override fun getDefItemViewType(position: Int): Int {
        val category = data[position].widgetItem.category
        return if (category == StringDecoder.decode(""))
            R.layout.item_widget_detail_list_42
        else if (category == StringDecoder.decode(""))
            R.layout.item_widget_detail_list_44
        else
            R.layout.item_widget_detail_list_22
    }

    override fun convert(holder: BaseViewHolder, item: BaseEditProvider) {
        val rootView = holder.itemView.findViewById<CardView>(R.id.cdRootView)
        setItemMargins(holder, rootView, item)
        val widgetBack = holder.itemView.findViewById<WidgetScaleLayout>(dev.utils.R.id.container)
        // initView receives the container before refreshView runs, and item.rootView is read only
        // after both.
        item.initView(context, widgetBack)
        item.refreshView(context)
        val widgetView = item.rootView
        widgetBack!!.setCategory(item.widgetItem.category)
        widgetBack.removeAllViews()
        // A view that already has a parent cannot be added again, so its old parent, possibly
        // another holder's container, is emptied first.
        if (widgetView.getParent() is ViewGroup) {
            (widgetView.getParent() as ViewGroup).removeAllViews()
        }
        widgetBack.addView(widgetView)
        // This is replaced on every bind, so a recycled holder notifies only the item it currently
        // shows.
        widgetBack.onWindowVisibilityChangedListener = object : WidgetScaleLayout.OnWindowVisibilityChangedListener {
            override fun onWindowVisibilityChanged(visibility: Int) {
                item.onWindowVisibilityChanged()
            }
        }
    }

    private fun setItemMargins(holder: BaseViewHolder, cardView: CardView, item: BaseEditProvider) {
        val layoutParams = cardView.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        val layoutPosition = holder.layoutPosition
        // Position 0 is checked first, so a single-item list gets the first-item margins. Example:
        // on a 1080 px screen with pipi_dp_274 resolving to 822 px, the left margin is (1080 -
        // 822) / 2 = 129 px.
        when (layoutPosition) {
            0 -> layoutParams.setMargins(
                getSideOffset(
                    item
                ), 0, context.resources.getDimensionPixelSize(R.dimen.pipi_dp_20), 0
            )
            data.size - 1 -> layoutParams.setMargins(
                context.resources.getDimensionPixelSize(R.dimen.pipi_dp_20),
                0,
                getSideOffset(item),
                0
            )
            else -> layoutParams.setMargins(
                context.resources.getDimensionPixelSize(R.dimen.pipi_dp_20),
                0,
                context.resources.getDimensionPixelSize(R.dimen.pipi_dp_20),
                0
            )
        }
        cardView.layoutParams = layoutParams
    }

    private fun getSideOffset(item: BaseEditProvider): Int {
        val category = item.widgetItem.category
        return if (category == StringDecoder.decode(""))
            (ScreenUtils.getScreenWidth() - context.resources.getDimensionPixelSize(R.dimen.pipi_dp_274)) / 2
        else if (category == StringDecoder.decode(""))
            (ScreenUtils.getScreenWidth() - context.resources.getDimensionPixelSize(R.dimen.pipi_dp_276)) / 2
        else
            (ScreenUtils.getScreenWidth() - context.resources.getDimensionPixelSize(R.dimen.pipi_dp_130)) / 2
    }
}
