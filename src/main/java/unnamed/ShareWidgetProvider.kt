/*
 * Home-screen widget that renders an inflated layout to a bitmap and shows it with tap targets for
 * several apps and the launcher. onRefresh stores the context and redraws. The EventBus handler
 * redraws on the main thread when a ChangeListMessage names a matching change. Each redraw binds
 * status through WidgetStatusBinder, sets the ivBg bitmap, wires the clicks and pushes the
 * RemoteViews.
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

class ShareWidgetProvider(id: Int, item: WidgetItem) : BaseWidget(id, item) {

    private var context: Context? = null
    private val viewCache = WidgetStatusBinder()

    override fun onRefresh(context: Context, appWidgetManager: AppWidgetManager, set: WidgetInfo, item: WidgetItem) {
        this.context = context
        updateShareWidget()
    }

    private fun updateShareWidget() {
        // No context exists until onRefresh has run, so event-driven updates before that are
        // skipped.
        val context = context ?: return
        val view = LayoutInflater.from(context).inflate(R.layout.view_super_widget_kulomi_46_1, null).apply {
            viewCache.bindStatus(this)
        }
        val views: RemoteViews = createRemoteViews(context, R.layout.layout_super_widget_kulomi_46_1).apply {
            setImageViewBitmap(R.id.ivBg, WidgetUtils.createWidgetBitmap(view, config))
            WidgetUtils.setClickIntent(this, context, R.id.ivAlipay, widgetId, WidgetUtils.viewIntent)
            WidgetUtils.setClickIntent(this, context, R.id.ivWechat, widgetId, WidgetUtils.launchIntent)
            WidgetUtils.setClickIntent(this, context, R.id.ivQQ, widgetId, WidgetUtils.buildIntentForPackage(AppEnum.QQ.appPackage))
            WidgetUtils.setClickIntent(this, context, R.id.ivTel, widgetId, WidgetUtils.viewUriIntent)
            // The root view uses widgetId + 1000 instead of the icons' widgetId, so widget 5 uses
            // 1005 here.
            WidgetUtils.setClickIntent(this, context, R.id.rootView, widgetId + 1000, WidgetUtils.myLauncherIntent)
        }
        AppWidgetManager.getInstance(context).updateAppWidget(widgetId, views)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceStatusChangeMsg(msg: ChangeListMessage) {
        // Each matching entry triggers a full redraw, so two matches redraw twice. Other entries
        // are skipped.
        msg.changes.forEach { change ->
            when (change) {
                StringDecoder.decode("") -> updateShareWidget()
                StringDecoder.decode("") -> updateShareWidget()
                StringDecoder.decode("") -> updateShareWidget()
                else -> return@forEach
            }
        }
    }
}
