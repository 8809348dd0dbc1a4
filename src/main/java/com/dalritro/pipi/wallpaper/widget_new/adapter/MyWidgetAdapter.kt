/*
 * Shows the user's saved widgets, choosing the row layout per item: items whose code matches a
 * decoded marker get the watch-more layout, and the rest get the middle, max or min layout
 * depending on the category passed to the constructor. The layout resource id doubles as the view
 * type, so convert can skip filling in watch-more rows. Other rows get a live widget preview built
 * by SuperWidgetViewFactory inside a WidgetScaleLayout.
 */
package com.dalritro.pipi.wallpaper.widget_new.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.custom_view.WidgetScaleLayout
import unnamed.StringDecoder
import unnamed.SuperWidgetViewFactory
import unnamed.WidgetItem

/**
 * The zero layout id passed to the base class is not used for inflation, because the view type
 * returned by getDefItemViewType supplies the layout.
 */
class MyWidgetAdapter(private val category: String) : BaseQuickAdapter<WidgetItem, BaseViewHolder>(0) {

    var isEditMode = false

    // The view type is the layout resource id, see getDefItemViewType
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return super.createBaseViewHolder(parent, viewType)
    }

    override fun getDefItemViewType(position: Int): Int {
        return if (data[position].code == StringDecoder.decode(""))
            R.layout.widget2_item_my_watch_more_adapter
        else when(category) {
            StringDecoder.decode("") -> R.layout.widget2_item_my_middle_adapter
            StringDecoder.decode("") -> R.layout.widget2_item_my_max_adapter
            else -> R.layout.widget2_item_my_min_adapter
        }
    }

    override fun convert(helper: BaseViewHolder, item: WidgetItem) {
        if (helper.itemViewType == R.layout.widget2_item_my_watch_more_adapter)
            return

        helper.itemView.findViewById<TextView>(com.belbezo.xxbz.R.id.tvName).text = item.name
        val wsContainer = helper.itemView.findViewById<WidgetScaleLayout>(R.id.wsContainer)
        wsContainer.setCategory(item.category)
        // Forcing the container to intercept touches stops taps from reaching the preview widget,
        // so the row handles them.
        wsContainer.setForceInterceptTouchEvent(true)
        val superWidgetView = SuperWidgetViewFactory.createView(item)
        // Clears any preview left from the previous item bound to this recycled holder before
        // adding the new one.
        wsContainer.removeAllViews()
        if (superWidgetView != null) {
            // Binds the widget to the layout before initializing it, then adds its view to the
            // container.
            superWidgetView.bindToLayout(helper.itemView.context, wsContainer)
            superWidgetView.initialize(helper.itemView.context)
            wsContainer.addView(superWidgetView.getView())
        }else {
            // When the factory returns null, an empty View fills the container in place of a
            // preview.
            wsContainer.addView(View(context))
        }
        val ivDelete = helper.itemView.findViewById<ImageView>(R.id.ivDelete)
        val tvInstallation = helper.itemView.findViewById<TextView>(R.id.tvInstallation)
        if (isEditMode) {
            ivDelete.visibility = View.GONE
            tvInstallation.visibility = View.GONE
        }else {
            ivDelete.visibility = View.VISIBLE
            tvInstallation.visibility = View.VISIBLE
        }
    }
}
