/*
 * Draws a comic-style home-screen widget. The layout is inflated and filled by ComicStyleBinder,
 * then flattened into a bitmap for the background. That bitmap is put in RemoteViews along with
 * click intents for four icons and the root view. onRefresh stores the Context that updateWidget
 * needs, and an EventBus subscriber on the main thread redraws when a change message holds a
 * matching entry.
 */
package unnamed

import android.appwidget.AppWidgetManager
import android.content.Context
import android.view.LayoutInflater
import android.widget.RemoteViews

import com.belbezo.xxbz.R
import com.dalritro.pipi.wallpaper.widget_new.utils.AppEnum

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ComicStyleWidgetProvider(widgetId: Int, config: WidgetItem) : BaseWidget(widgetId, config) {

    /**
     * Stays null until the first onRefresh, so redraws requested before then do nothing.
     */
    private var context: Context? = null
    private val renderer = ComicStyleBinder()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceStatusChangeMsg(message: ChangeListMessage) {
        for (change in message.changes) {
            // Each matching entry triggers its own redraw, so a message listing several matches
            // redraws the widget several times.
            if (change == StringDecoder.decode("") || change == StringDecoder.decode("")) {
                updateWidget()
            }
        }
    }

    override fun onRefresh(context: Context, appWidgetManager: AppWidgetManager, widgetIdSet: WidgetInfo, config: WidgetItem) {
        this.context = context
        updateWidget()
    }

    private fun updateWidget() {
        // Returns silently when no Context has been stored yet.
        val safeContext = context ?: return
        val itemView = LayoutInflater.from(safeContext).inflate(R.layout.view_super_widget_comic_style_46_1, null)

        renderer.bind(itemView)

        val views = createRemoteViews(safeContext, R.layout.layout_super_widget_comic_style_46_1)
        // The bound item view is rendered into a bitmap using the widget's config and shown as the
        // background image.
        views.setImageViewBitmap(
            R.id.ivBg,
            WidgetUtils.createWidgetBitmap(itemView, config)
        )

        WidgetUtils.setClickIntent(
            views, safeContext, R.id.ivAlipay, widgetId,
            WidgetUtils.viewIntent
        )

        WidgetUtils.setClickIntent(
            views, safeContext, R.id.ivWechat, widgetId,
            WidgetUtils.launchIntent
        )

        WidgetUtils.setClickIntent(
            views, safeContext, R.id.ivQQ, widgetId,
            WidgetUtils.buildIntentForPackage(AppEnum.QQ.appPackage)
        )
        WidgetUtils.setClickIntent(
            views, safeContext, R.id.ivTel, widgetId,
            WidgetUtils.createLaunchIntent()
        )

        // The root view uses 1000 + widgetId as its request code, so it differs from the widgetId
        // passed for the four icon buttons.
        WidgetUtils.setClickIntent(
            views, safeContext, R.id.rootView, 1000 + widgetId,
            WidgetUtils.myLauncherIntent
        )

        AppWidgetManager.getInstance(safeContext).updateAppWidget(widgetId, views)
    }
}
