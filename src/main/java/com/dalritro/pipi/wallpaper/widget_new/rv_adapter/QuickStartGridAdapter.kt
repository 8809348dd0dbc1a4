/*
 * Renders a quick-start app grid widget by drawing an ordinary Android view off-screen and sending
 * it to the launcher as a bitmap inside RemoteViews. onRefresh stores the context and re-reads the
 * grid settings. It then inflates a layer1 layout chosen by widget code, colours its background,
 * fills its RecyclerView with the configured apps and calls updateWidget. updateWidget picks a
 * layer2 RemoteViews layout by widget code and column count, puts the rendered bitmap on it and
 * attaches one launch intent per app slot plus a root click intent before pushing it through
 * AppWidgetManager. onRefresh must run first, since every other method reads the context and view
 * it stores.
 */
package com.dalritro.pipi.wallpaper.widget_new.rv_adapter

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.adapter.QuickStartGridListAdapter
import com.dalritro.pipi.wallpaper.widget_new.bean.QuickStartApp4DbBean
import com.dalritro.pipi.wallpaper.widget_new.bean.QuickStartAppBean
import com.dalritro.pipi.wallpaper.widget_new.bean.QuickStartGridConfig
import com.dalritro.pipi.wallpaper.widget_new.bean.XPanelConfig
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.BackgroundColorHelper
import unnamed.BaseWidget
import unnamed.ChangeListMessage
import unnamed.StringDecoder
import unnamed.WidgetInfo
import unnamed.WidgetItem
import unnamed.WidgetUtils

class QuickStartGridAdapter(
    widgetId: Int,
    widgetItem: WidgetItem,
) : BaseWidget(widgetId, widgetItem) {
    /**
     * Parsed at construction and again on each refresh; every reader handles null by skipping its
     * work or falling to a default layout.
     */
    var config2: QuickStartGridConfig? = widgetItem.parseConfig(QuickStartGridConfig::class.java)
    private val panelConfig = XPanelConfig.createForType(widgetItem.code)

    /**
     * 底板View
     */
    private var widgetView: View? = null

    /**
     * Click targets in the layer2 layouts, in slot order: the app at list index i is bound to the
     * i-th id here.
     */
    private val tvIndexIds = listOf(
        R.id.tvIndex1,
        R.id.tvIndex2,
        R.id.tvIndex3,
        R.id.tvIndex4,
        R.id.tvIndex5,
        R.id.tvIndex6,
        R.id.tvIndex7,
        R.id.tvIndex8,
        R.id.tvIndex9,
        R.id.tvIndex10,
        R.id.tvIndex11,
        R.id.tvIndex12,
        R.id.tvIndex13,
        R.id.tvIndex14,
        R.id.tvIndex15,
        R.id.tvIndex16,
        R.id.tvIndex17,
        R.id.tvIndex18,
        R.id.tvIndex19,
        R.id.tvIndex20,
        R.id.tvIndex21,
        R.id.tvIndex22,
        R.id.tvIndex23,
        R.id.tvIndex24,
        R.id.tvIndex25
    )

    /**
     * Set only in onRefresh; the other methods read it and would throw
     * UninitializedPropertyAccessException if called before it.
     */
    private lateinit var context: Context

    override fun onRefresh(
        context: Context,
        manager: AppWidgetManager,
        widgetIdSet: WidgetInfo,
        widgetItem: WidgetItem
    ) {
        this.context = context
        // Re-read from the base config on every refresh, so the grid follows the current settings
        // rather than those read at construction.
        config2 = config.parseConfig(QuickStartGridConfig::class.java)
        // This view is never attached to a window; it only serves as the source for the bitmap
        // made in updateWidget.
        val widgetView = when (widgetItem.code) {
            WidgetType.Quick_Start_Grid_22.code -> {
                View.inflate(
                    context,
                    R.layout.view_widget_quick_start_grid_22_layer1, null
                )
            }

            WidgetType.Quick_Start_Grid_42.code -> {
                View.inflate(
                    context,
                    R.layout.view_widget_quick_start_grid_42_layer1, null
                )
            }

            else -> {
                View.inflate(context, R.layout.view_widget_quick_start_grid_44_layer1, null)
            }
        }


        // 背景图
        val backgroundColor = config2?.backgroundColor
        if (backgroundColor != null) {
            val imgBgView = widgetView.findViewById<ImageView>(com.belbezo.xxbz.R.id.imgBg)
            // The lambda paints imgBg plain white; BackgroundColorHelper decides whether and when
            // it is called.
            BackgroundColorHelper.applyBackgroundColor(context, imgBgView, backgroundColor) {
                imgBgView.setBackgroundColor(
                    Color.WHITE
                )
            }
        }

        // Stored before the two calls below, because setupGridList and updateWidget read the
        // field, not this local.
        this.widgetView = widgetView
        setupGridList()
        updateWidget()
    }

    private fun updateWidget() {
        // Before onRefresh has inflated a view there is nothing to draw, so no update is sent.
        val widgetView = this.widgetView ?: return
        val views = createGridRemoteViews()
        // The bitmap is drawn at the size WidgetUtils reports for this config and set on the bg
        // image of the RemoteViews.
        val size = WidgetUtils.getWidgetSize(context, config)
        views.setImageViewBitmap(
            com.belbezo.xxbz.R.id.bg,
            WidgetUtils.createViewBitmap(widgetView, size[0], size[1])
        )
        bindAppClickIntents(views, config2?.appList)
        // Taps on rootView open the intent from createDetailIntent for this widget id.
        views.setOnClickPendingIntent(com.belbezo.xxbz.R.id.rootView, createDetailIntent(context, widgetId))
        AppWidgetManager.getInstance(context).updateAppWidget(widgetId, views)
    }

    /**
     * An app whose package yields no launch intent is skipped, so its slot gets no click action.
     * Indices still follow list position, so the apps after it keep their own slots.
     */
    private fun bindAppClickIntents(views: RemoteViews, list: List<QuickStartApp4DbBean>?) {
        if (list == null) {
            return
        }
        list.forEachIndexed { index, it ->
            val intent = WidgetUtils.buildIntentForPackage(it.appPackName) ?: return@forEachIndexed
            val pendingIntent = PendingIntent.getActivity(
                context,
                widgetId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            views.setOnClickPendingIntent(
                tvIndexIds[index],
                pendingIntent
            )
        }
    }

    /**
     * The widget code picks the layout family and curNum picks the column variant. Grid_42 with
     * curNum 5 gets column5, while curNum 3 or null gets column6. Any code other than Grid_44 or
     * Grid_42 uses the Grid_22 layouts, where an unmatched curNum such as 7 gets column4.
     */
    private fun createGridRemoteViews(): RemoteViews {
        return when (config.code) {
            WidgetType.Quick_Start_Grid_44.code -> {
                when (config2?.iconColumnNum?.curNum) {
                    5 -> {
                        createRemoteViews(context, R.layout.view_widget_quick_start_grid_44_layer2_column5)
                    }

                    else -> {
                        createRemoteViews(context, R.layout.view_widget_quick_start_grid_44_layer2_column5)
                    }
                }
            }

            WidgetType.Quick_Start_Grid_42.code -> {
                when (config2?.iconColumnNum?.curNum) {
                    4 -> {
                        createRemoteViews(
                            context,
                            R.layout.view_widget_quick_start_grid_42_layer2_column4
                        )
                    }

                    5 -> {
                        createRemoteViews(
                            context,
                            R.layout.view_widget_quick_start_grid_42_layer2_column5
                        )
                    }

                    6 -> {
                        createRemoteViews(
                            context,
                            R.layout.view_widget_quick_start_grid_42_layer2_column6
                        )
                    }

                    else -> {
                        createRemoteViews(
                            context,
                            R.layout.view_widget_quick_start_grid_42_layer2_column6
                        )
                    }
                }
            }

            else -> {
                when (config2?.iconColumnNum?.curNum) {
                    2 -> {
                        createRemoteViews(
                            context,
                            R.layout.view_widget_quick_start_grid_22_layer2_column2
                        )
                    }

                    3 -> {
                        createRemoteViews(
                            context,
                            R.layout.view_widget_quick_start_grid_22_layer2_column3
                        )
                    }

                    4 -> {
                        createRemoteViews(
                            context,
                            R.layout.view_widget_quick_start_grid_22_layer2_column4
                        )
                    }

                    else -> {
                        createRemoteViews(
                            context,
                            R.layout.view_widget_quick_start_grid_22_layer2_column4
                        )
                    }
                }
            }
        }
    }

    private fun setupGridList() {
        // Without parsed settings the RecyclerView stays empty.
        val config = config2 ?: return

        val appList = ArrayList<QuickStartAppBean>()
        // Conversion keeps list order, so position i in the grid matches tvIndexIds[i] in
        // bindAppClickIntents.
        config.appList.forEach {
            appList.add(it.toBean())
        }
        val rcvList: RecyclerView = widgetView?.findViewById(com.belbezo.xxbz.R.id.rcvList) ?: return
        Tag.logTag(StringDecoder.decode("") + config)

        // The same count sets the GridLayoutManager span and the adapter's widgetSize. With 8 apps
        // and curNum 4, the items fill two rows of four.
        val column = config.iconColumnNum.curNum
        val corner = config.iconCorner.corner
        rcvList.layoutManager = GridLayoutManager(context, column)
        // The adapter receives the base config, not the parsed config2.
        val adapter = QuickStartGridListAdapter(context, this.config)
        rcvList.adapter = adapter
        adapter.widgetSize = column
        adapter.radius = corner
        adapter.setList(appList)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceStatusChangeMsg(message: ChangeListMessage) {
    }
}
