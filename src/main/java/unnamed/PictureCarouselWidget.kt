/*
 * Cycles a widget through the user's photos. A Ticker calls updateCarousel, which advances
 * currentIndex and draws the next photo, or a placeholder chosen by code, plus a border into an
 * inflated view. It then renders that view to a bitmap and pushes it through AppWidgetManager.
 * onRefresh supplies the Context and restarts the cycle, and the layout, interval and photos are
 * reread from config on every tick.
 */
package unnamed

import android.appwidget.AppWidgetManager
import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import com.belbezo.xxbz.R
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.bean.MultiPhotoBean
import com.dalritro.pipi.wallpaper.widget_new.bean.PictureConfig

/**
 * @des
 * 轮播类型的widget
 */
class PictureCarouselWidget(
    widgetId: Int,
    config: WidgetItem
) : BaseWidget(widgetId, config, false) {
    private var context: Context? = null
    private var imageRotator =
        Ticker(
            object : Ticker.TickListener {
                override fun onTick() {
                    updateCarousel()
                }
            }
        )
    /**
     * Starts at -1 so that the first advance lands on index 0.
     */
    private var currentIndex = -1

    private fun updateCarousel() {
        // This stays null until onRefresh stores a Context, so ticks that come earlier return
        // without drawing.
        val mContext = context ?: return
        val layoutInflater = LayoutInflater.from(mContext)
        // config.category picks one of three layouts to inflate, and a category that matches
        // neither decoded name gets the 22_1 layout.
        val layoutView = when (config.category) {
            StringDecoder.decode("") ->
                layoutInflater.inflate(R.layout.view_widget_picture_carousel_42_1, null)

            StringDecoder.decode("") ->
                layoutInflater.inflate(R.layout.view_widget_picture_carousel_44_1, null)

            else -> layoutInflater.inflate(
                R.layout.view_widget_picture_carousel_22_1,
                null
            )
        }
        // When no PictureConfig can be parsed, a default is built from the widget code, so the
        // rest of the method always has a config.
        val pictureConfig = config.parseConfig(PictureConfig::class.java)
            ?: PictureConfig.createForWidgetCode(config.code)

        // 设置流转时间间隔
        imageRotator.setInterval(pictureConfig.pollingInterval.interval)

        // 找到媒体资源 图片资源
        val photos = pictureConfig.photos.photos
        // Only the first photo group is shown, and any later groups are ignored.
        val multiPhotoBeans = if (photos.isNotEmpty()) {
            photos[0].photos
        } else {
            emptyList<MultiPhotoBean>()
        }
        if (multiPhotoBeans.isNotEmpty()) {
            // The index is advanced before the image loads, so a failed load is printed and the
            // next tick moves on to the following photo.
            try {
                // The index wraps to 0 once the next one would reach the size: with 3 photos,
                // index 2 goes to 0. If the list has shrunk below the stored index, it also
                // restarts at 0 rather than reading out of range.
                currentIndex = if (currentIndex + 1 >= multiPhotoBeans.size) 0 else currentIndex + 1
                val fileUrl = multiPhotoBeans[currentIndex].fileUrl
                WidgetUtils.loadImageInto(fileUrl, layoutView.findViewById(dev.utils.R.id.image) as ImageView)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // With no photos, a bundled placeholder is chosen by widget code, and the 22 and 44
            // sizes of one theme share the same image.
            val view = layoutView.findViewById<ImageView?>(dev.utils.R.id.image)
            view?.setImageResource(
                when (config.code) {
                    WidgetType.Picture_Carousel_Normal_42.code -> R.mipmap.ov3ry4
                    WidgetType.Picture_Carousel_Normal_44.code -> R.mipmap.ov3r_z
                    WidgetType.Picture_Loving_Couple_22.code,
                    WidgetType.Picture_Loving_Couple_44.code -> R.mipmap.ovjf22
                    WidgetType.Picture_Polaroid_44.code -> R.mipmap.ovefbi
                    WidgetType.Picture_Film_44.code -> R.mipmap.ovjfiw
                    WidgetType.Picture_Simple_Tv_44.code -> R.mipmap.ovef_z
                    WidgetType.Picture_National_Day_44.code -> R.mipmap.ovefqs
                    WidgetType.Picture_MidAutumn_Day_44.code -> R.mipmap.ovefgu
                    WidgetType.Picture_Christmas_Cartoon_Old_Man_22.code,
                    WidgetType.Picture_Christmas_Cartoon_Old_Man_44.code -> R.mipmap.ovjf09
                    WidgetType.Picture_Christmas_Tassel_22.code,
                    WidgetType.Picture_Christmas_Tassel_44.code -> R.mipmap.ovjfpw
                    WidgetType.Picture_Christmas_Cute_22.code,
                    WidgetType.Picture_Christmas_Cute_44.code -> R.mipmap.ovjfck
                    WidgetType.Picture_Christmas_Boy_22.code,
                    WidgetType.Picture_Christmas_Boy_44.code -> R.mipmap.ovjf_z
                    WidgetType.Picture_Christmas_Photos_Frame_22.code,
                    WidgetType.Picture_Christmas_Photos_Frame_44.code -> R.mipmap.ovjf9u

                    else -> R.mipmap.ov3r7d
                }
            )
        }
        // The border goes onto the inflated view before the view becomes a bitmap, so it shows in
        // the rendered image.
        val ivBorder = layoutView.findViewById<ImageView>(R.id.ivBorder)
        BorderUpdater.updateBorder(ivBorder, config, pictureConfig.border.borderBean.borderName)

        val remoteViews = createRemoteViews(
            mContext,
            when (config.category) {
                StringDecoder.decode("") ->
                    R.layout.layout_widget_custom_remote_temple_42

                StringDecoder.decode("") ->
                    R.layout.layout_widget_custom_remote_temple_44

                else -> R.layout.layout_widget_custom_remote_temple_22
            }
        )

        // The view is rendered size[0] wide and size[1] high.
        val size = WidgetUtils.getWidgetSize(mContext, config)
        remoteViews.setImageViewBitmap(
            R.id.bg, WidgetUtils.createViewBitmap(
                layoutView, size[0], size[1]
            )
        )

        remoteViews.setOnClickPendingIntent(
            R.id.rootView,
            createDetailIntent(
                mContext,
                widgetId
            )
        )
        AppWidgetManager.getInstance(mContext).updateAppWidget(widgetId, remoteViews)
    }

    override fun onRefresh(
        mContext: Context,
        manager: AppWidgetManager,
        appWidgetIds: WidgetInfo,
        config: WidgetItem
    ) {
        // It stops, resets to -1, draws right away and then restarts, so each refresh begins again
        // at the first photo instead of waiting one interval.
        imageRotator.stop()
        this.context = mContext
        currentIndex = -1
        updateCarousel()
        imageRotator.start()
    }
}
