/*
 * Renders two kinds of XPanel home-screen widget, selected by config.code: XPanel_Apple_Color_42
 * and XPanel_Dial_AppleWatch. onRefresh stores the Context and calls refreshWidget. refreshWidget
 * inflates a background layout, styles it through XPanelIOSStyleLogic with the parsed config,
 * rasterises it into a bitmap and pushes RemoteViews through AppWidgetManager. EventBus messages
 * delivered on the main thread cause further refreshes when they carry one of the listed change
 * keys. For any other code, refreshWidget still inflates and styles the view but pushes nothing,
 * because neither final branch matches.
 */
package unnamed

import android.appwidget.AppWidgetManager
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import com.belbezo.xxbz.R
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.bean.XPanelAppleWatchConfig
import com.dalritro.pipi.wallpaper.widget_new.bean.XPanelConfig
import com.dalritro.pipi.wallpaper.widget_new.utils.AppEnum
import com.dalritro.pipi.wallpaper.widget_new.widget_view.view_logic.XPanelIOSStyleLogic
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class XPanelWidgetProvider(widgetId: Int, widgetConfig: WidgetItem) : BaseWidget(widgetId, widgetConfig) {

    /**
     * Stays null until the first onRefresh, so refreshWidget returns early before then.
     */
    private var mContext: Context? = null

    /**
     * One logic instance is reused across refreshes, and collectTextViews is called on every newly
     * inflated view before the update calls.
     */
    private val logic = XPanelIOSStyleLogic()

    private fun refreshWidget() {
        val context = mContext ?: return
        val inflater = LayoutInflater.from(context)
        // Only XPanel_Dial_AppleWatch gets the applewatch background; both other paths use the
        // color_42 layout.
        val bgLayout = if (config.code != WidgetType.XPanel_Apple_Color_42.code) {
            if (config.code == WidgetType.XPanel_Dial_AppleWatch.code) {
                R.layout.view_widget_xpanel_applewatch_22_1
            } else {
                R.layout.view_widget_xpanel_color_42_1
            }
        } else {
            R.layout.view_widget_xpanel_color_42_1
        }

        val updatedView = inflater.inflate(bgLayout, null)
        // This local config shadows the widget's WidgetItem, which is reached as this.config
        // below. If parsing returns null, a default is used: XPanelConfig.createForType for
        // Color_42 and a plain XPanelAppleWatchConfig for every other code.
        val config = if (config.code == WidgetType.XPanel_Apple_Color_42.code) {
            this.config.parseConfig(XPanelConfig::class.java) ?: XPanelConfig.createForType(this.config.code)
        } else {
            this.config.parseConfig(XPanelAppleWatchConfig::class.java) ?: XPanelAppleWatchConfig()
        }
        logic.collectTextViews(updatedView)
        logic.updateWidget(updatedView, this.config)
        logic.updateBackgroundColor(updatedView, config.backgroundColor, this.config)
        logic.updateBackground(updatedView, config.alpha)
        logic.updateTextColor(updatedView, config.textColor, this.config)
        if (this.config.code == WidgetType.XPanel_Apple_Color_42.code) {
            val mWidgetView = createRemoteViews(context, R.layout.layout_widget_xpanel_color_42_1)
            // The styled view is rendered into a bitmap and set on the RemoteViews image, since a
            // widget is shown through RemoteViews rather than the inflated view itself.
            val widgetBitmap = WidgetUtils.createWidgetBitmap(updatedView, this.config)
            mWidgetView.setImageViewBitmap(R.id.bg, widgetBitmap)
            // Four click regions: the resolved launch intent, viewIntent, and two package intents
            // built from AppEnum entries.
            WidgetUtils.setClickIntent(
                mWidgetView, context, R.id.click1, this.widgetId, WidgetUtils.getResolvedLaunchIntent()
            )
            WidgetUtils.setClickIntent(
                mWidgetView, context, R.id.click2, this.widgetId, WidgetUtils.viewIntent
            )
            WidgetUtils.setClickIntent(
                mWidgetView,
                context,
                R.id.click3,
                this.widgetId,
                WidgetUtils.buildIntentForPackage(AppEnum.WANG_YI_YUN_YIN_YUE.appPackage)
            )

            WidgetUtils.setClickIntent(
                mWidgetView,
                context,
                R.id.click4,
                this.widgetId,
                WidgetUtils.buildIntentForPackage(AppEnum.DOU_YIN.appPackage)
            )
            // A tap elsewhere on the root opens the widget's detail intent.
            mWidgetView.setOnClickPendingIntent(R.id.rootView, createDetailIntent(context, this.widgetId))
            val manager = AppWidgetManager.getInstance(context)
            manager.updateAppWidget(this.widgetId, mWidgetView)
        } else if (this.config.code == WidgetType.XPanel_Dial_AppleWatch.code) {
            // The dial avatar is applied before createWidgetBitmap so it is included in the
            // rendered bitmap.
            logic.updateDialAvatar(updatedView, config, this.config)
            val mWidgetView = createRemoteViews(context, R.layout.layout_widget_xpanel_applewatch_22_1)
            val widgetBitmap = WidgetUtils.createWidgetBitmap(updatedView, this.config)
            mWidgetView.setImageViewBitmap(R.id.bg, widgetBitmap)
            // A disabled text colour falls back to white: with disable true the clocks are white
            // whatever color holds.
            val textColor = if (!config.textColor.disable) config.textColor.color else Color.WHITE

            // The clock colours are set on the RemoteViews layout directly, not on the bitmap
            // view.
            mWidgetView.setTextColor(R.id.textClock1, textColor)
            mWidgetView.setTextColor(R.id.textClock2, textColor)
            mWidgetView.setTextColor(R.id.textClock3, textColor)
            mWidgetView.setOnClickPendingIntent(R.id.rootView, createDetailIntent(context, this.widgetId))
            val manager = AppWidgetManager.getInstance(context)
            manager.updateAppWidget(this.widgetId, mWidgetView)
        }
    }

    /**
     * EventBus delivers this on the main thread. refreshWidget runs once for each matching entry,
     * so a message with two matching changes refreshes twice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceStatusChangeMsg(change: ChangeListMessage) {
        if (config.code == WidgetType.XPanel_Apple_Color_42.code) {
            for (it in change.changes) {
                when (it) {
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("") -> {
                        refreshWidget()
                    }
                }
            }
        } else if (config.code == WidgetType.XPanel_Dial_AppleWatch.code) {
            for (it in change.changes) {
                when (it) {
                    StringDecoder.decode(""), StringDecoder.decode("") -> {
                        refreshWidget()
                    }
                }
            }
        }
    }

    /**
     * The context is kept for later event-driven refreshes; rendering reads the widget's stored
     * config rather than this method's config parameter.
     */
    override fun onRefresh(context: Context, appWidgetManager: AppWidgetManager, widgetInfo: WidgetInfo, config: WidgetItem) {
        mContext = context
        refreshWidget()
    }


}
