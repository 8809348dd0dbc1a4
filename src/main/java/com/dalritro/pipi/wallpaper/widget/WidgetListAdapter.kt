/*
 * Binds each WidgetBean into a list row with its name and preview image, and handles taps on the
 * row's add button. A tap first records tracking events. If position is set, it updates that
 * existing widget slot and notifies the callback. Otherwise it goes through addWidgetCompat, which
 * either asks WidgetManager to pin the widget or shows a setup tutorial dialog. The constructor
 * properties are mutable and are read when the tap happens, not when the row is bound, so changing
 * them later changes what already bound rows do.
 */
package com.dalritro.pipi.wallpaper.widget

import android.os.Build
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.RomUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.theme.ThemeBean
import com.dalritro.pipi.wallpaper.theme.tutoria.ThemeSetupTutorialDialog
import com.dalritro.pipi.wallpaper.widget.bean.WidgetBean
import com.dalritro.pipi.wallpaper.widget.bean.WidgetInfoBean
import unnamed.AnimationProvider
import unnamed.Callback2
import unnamed.DialogBuilder
import unnamed.EventTracker
import unnamed.ImageLoader2
import unnamed.StringDecoder
import unnamed.WidgetManager

class WidgetListAdapter(
    var position: Int = -1,
    var callback: Callback2<Int>? = null,
    var theme: ThemeBean? = null,
    var widgetInfo: WidgetInfoBean? = null
) : BaseQuickAdapter<WidgetBean, BaseViewHolder>(R.layout.item_widget_list),
    AnimationProvider {

    /**
     * Called by BaseQuickAdapter for each row it binds. A new click listener replaces the old one,
     * so a recycled row acts on its current item.
     */
    override fun convert(holder: BaseViewHolder, item: WidgetBean) {
        holder.itemView.findViewById<TextView>(R.id.tvWidgetName).text =
            item.name ?: StringDecoder.decode("")
        // When previewUrl is null no load is started and the ImageView is left as it is.
        item.previewUrl?.let {
            ImageLoader2.with(context).load(it)
                .into(holder.itemView.findViewById<ImageView>(R.id.imgWidgetPre))
        }
        holder.itemView.findViewById<TextView>(R.id.tvAddWidget)
            .setOnClickListener {
                EventTracker.track(
                    StringDecoder.decode(""),
                    EventTracker.buildParams(
                        StringDecoder.decode(""), StringDecoder.decode(""),
                        StringDecoder.decode(""), StringDecoder.decode(""),
                        scaleString = theme?.id?.toString() ?: ""
                    )
                )
                // This extra event is sent only when neither theme nor widgetInfo is set. Its
                // scale is columns by rows, so colNum 2 and rowNum 4 give "2*4".
                if (theme == null && widgetInfo == null) {
                    EventTracker.track(
                        StringDecoder.decode(""),
                        EventTracker.buildParams(
                            StringDecoder.decode(""), StringDecoder.decode(""),
                            StringDecoder.decode(""), StringDecoder.decode(""),
                            scaleString = "${item.colNum}*${item.rowNum}",
                            widgetId = item.code ?: ""
                        )
                    )
                }
                // -1 is the default and means there is no slot to replace. Any other value is
                // passed to updateWidget as the target, and then the callback, if set, gets 300.
                if (position != -1) {
                    WidgetManager.updateWidget(context, position, item)
                    callback?.call(300)
                } else {
                    // The event lists the sub widget codes of widgetInfo joined together, with
                    // null codes turned into empty strings, then the tapped item's code.
                    if (widgetInfo != null) {
                        EventTracker.track(
                            StringDecoder.decode(""),
                            EventTracker.buildParams(
                                StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""),
                                widgetInfo?.subWidgets?.joinToString(StringDecoder.decode("")) {
                                    it.widgetCode ?: ""
                                } ?: "", item.code ?: "", widgetId = widgetInfo?.widgetCode ?: ""
                            )
                        )
                    }
                    addWidgetCompat(item)
                }
            }
    }

    /**
     * The adapter's callback is passed on as it is and may be null.
     */
    private fun pinWidget(item: WidgetBean) {
        WidgetManager.requestPinWidget(context, item, callback)
    }

    // Pinning is requested directly only on Android O+ and on the supported ROMs; otherwise a tutorial is shown.
    private fun addWidgetCompat(item: WidgetBean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Huawei and Oppo always qualify. Any other ROM qualifies only when its reported name
            // equals the decoded constant.
            if (RomUtils.isHuawei() || RomUtils.isOppo() || StringDecoder.decode("") == RomUtils.getRomInfo().name) {
                pinWidget(item)
            } else {
                showTutorial()
            }
        } else {
            showTutorial()
        }
    }

    /**
     * Opens the tutorial dialog for the current context.
     */
    private fun showTutorial() {
        DialogBuilder.Builder(context)
            .asCustom(ThemeSetupTutorialDialog(context)).show()
    }
}
