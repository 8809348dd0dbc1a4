/*
 * Renders a vertical photo album app widget. It inflates a normal view off screen and fills it
 * from the parsed album config. It then draws that view into a bitmap and sends the bitmap through
 * RemoteViews with a click intent. The widget's text clock color is set separately, and the
 * finished views are pushed to the AppWidgetManager.
 */
package unnamed

import android.appwidget.AppWidgetManager
import android.content.Context
import android.view.LayoutInflater
import android.widget.RemoteViews
import com.belbezo.xxbz.R
import com.dalritro.pipi.wallpaper.widget_new.bean.PictureAlbumConfig
import com.dalritro.pipi.wallpaper.widget_new.widget_view.view_logic.PictureVerticalAlbumViewLogic

/**
 * Desc   : 图片相册-44-1
 */
class PictureVerticalAlbumWidget(appWidgetId: Int, widgetItem: WidgetItem) :
    BaseWidget(appWidgetId, widgetItem, false) {
    private val viewLogic = PictureVerticalAlbumViewLogic()

    override fun onRefresh(context: Context, appWidgetManager: AppWidgetManager, idSet: WidgetInfo, widgetItem: WidgetItem) {
        // The view is inflated with no parent because it is only drawn to a bitmap, never
        // attached.
        val rootView =
            LayoutInflater.from(context).inflate(R.layout.view_widget_vertical_photo_album_44_1, null)

        // If the stored config cannot be parsed, a default config is built from the widget's code.
        val config = widgetItem.parseConfig(PictureAlbumConfig::class.java)
            ?: PictureAlbumConfig.createForCode(widgetItem.code)

        viewLogic.updateTitle(rootView, config)
        // Both the widget's own config field and the parsed album config are passed here.
        viewLogic.updateBorder(rootView, this.config, config)
        // The album view is updated once for each photo index; the photo value itself is not read.
        config.photos.photos.forEachIndexed { index, photo ->
            viewLogic.updatePhotoAlbum(rootView, config, index)
        }
        viewLogic.updateTextColor(rootView, widgetItem, config.textColor)
        viewLogic.updateBackgroundColor(rootView, widgetItem, config.backgroundColor)
        viewLogic.updateBgResource(rootView, config.alpha)

        val views = createRemoteViews(context, R.layout.layout_widget_vertical_photo_album_44_1)
        // The whole inflated view becomes one bitmap on the bg image, so the RemoteViews carry
        // only that image plus the clock and click target.
        views.setImageViewBitmap(R.id.bg, WidgetUtils.createWidgetBitmap(rootView, widgetItem))

        // A disabled text color leaves the clock's color at its layout default.
        if (!config.textColor.disable) {
            views.setTextColor(R.id.textClock1, config.textColor.color)
        }

        views.setOnClickPendingIntent(R.id.rootView, createDetailIntent(context, widgetId))

        AppWidgetManager.getInstance(context).updateAppWidget(widgetId, views)
    }
}
