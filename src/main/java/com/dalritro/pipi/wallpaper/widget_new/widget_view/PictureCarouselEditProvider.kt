/*
 * Edit-screen provider for picture-carousel style widgets. It reads the widget item's stored
 * picture config, or a default built from the widget code, then picks a layout and preview aspect
 * ratio from the category and draws a preview into the root view. bindView draws the border first
 * and then the first photo group's preview. loadPhotoAt later swaps that preview to a chosen photo
 * in the same group. The edit sections, the JSON export and the save-time event all read one
 * lazily built config instance.
 */
package com.dalritro.pipi.wallpaper.widget_new.widget_view

import android.content.Context
import android.util.Size
import android.widget.ImageView
import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.act.WidgetDetailAct
import com.dalritro.pipi.wallpaper.widget_new.bean.PictureConfig
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import unnamed.BaseEditProvider
import unnamed.BorderUpdater
import unnamed.EventTracker
import unnamed.ImageLoader2
import unnamed.StringDecoder
import unnamed.WidgetItem

class PictureCarouselEditProvider(item: WidgetItem) : BaseEditProvider(item) {

    /**
     * Parsing runs once, on first access; if parseConfig returns null, a default config for this
     * widget code is used instead.
     */
    private val configLazy = lazy {
        widgetItem.parseConfig(PictureConfig::class.java) ?: PictureConfig.createForWidgetCode(widgetItem.code)
    }

    /**
     * Every member reads through this getter, so all of them see the same config instance.
     */
    private val config get() = configLazy.value

    /**
     * Two categories map to the 42 and 44 layouts; any other category falls through to the 22
     * layout. The code parameter is not consulted.
     */
    override fun getLayoutRes(code: String): Int {
        return when (widgetItem.category) {
            StringDecoder.decode(""),
                -> R.layout.view_widget_picture_carousel_42_1

            StringDecoder.decode(""),
                -> R.layout.view_widget_picture_carousel_44_1

            else -> R.layout.view_widget_picture_carousel_22_1
        }
    }

    override fun getPreviewSizes(): List<Size> {
        // One category gets a 16:9 preview; every other category gets a square 1:1 preview.
        return if (widgetItem.category == StringDecoder.decode("")) {
            listOf(Size(16, 9))
        } else {
            listOf(Size(1, 1))
        }
    }

    override fun bindView(context: Context) {
        // The border is updated before the first photo group's preview is loaded.
        updateBorder()

        loadPreviewImage(0)
    }

    override fun loadPreviewImage(index: Int) {
        // With no photo groups the range is empty, so the method returns and the layout's own
        // image stays in place.
        if (index !in 0 until config.photos.photos.size) return

        // Only the first photo group is shown in the preview
        if (index != 0) return

        // The safe call skips drawing entirely when the layout has no view with this id.
        rootView.findViewById<ImageView>(R.id.image)?.also {
            // An empty first group shows a built-in placeholder chosen by widget code. Paired 22
            // and 44 codes share one image, so Picture_Loving_Couple_22 also shows the 44
            // placeholder.
            if (config.photos.photos[index].photos.isEmpty()) {
                it.setImageResource(
                    when (widgetItem.code) {
                        WidgetType.Picture_Carousel_Normal_42.code -> {
                            R.mipmap.img_picture_carousel_normal_default_42
                        }

                        WidgetType.Picture_Carousel_Normal_44.code -> {
                            R.mipmap.img_picture_carousel_normal_default_44
                        }

                        WidgetType.Picture_Loving_Couple_22.code, WidgetType.Picture_Loving_Couple_44.code -> {
                            R.mipmap.img_widget_picture_loving_couple_default_44
                        }

                        WidgetType.Picture_Polaroid_44.code -> {
                            R.mipmap.img_widget_picture_polaroid_default_44
                        }

                        WidgetType.Picture_Film_44.code -> {
                            R.mipmap.img_widget_picture_film_default_44
                        }

                        WidgetType.Picture_Simple_Tv_44.code -> {
                            R.mipmap.img_widget_picture_simple_tv_default_44
                        }

                        WidgetType.Picture_National_Day_44.code -> {
                            R.mipmap.img_widget_picture_national_default_44
                        }

                        WidgetType.Picture_MidAutumn_Day_44.code-> {
                            R.mipmap.img_widget_picture_mid_autumn_default_44
                        }

                        WidgetType.Picture_Christmas_Cartoon_Old_Man_22.code, WidgetType.Picture_Christmas_Cartoon_Old_Man_44.code -> {
                            R.mipmap.img_widget_picture_christmas_cartoon_old_man_default
                        }

                        WidgetType.Picture_Christmas_Tassel_22.code, WidgetType.Picture_Christmas_Tassel_44.code -> {
                            R.mipmap.img_widget_picture_christmas_tassel_default
                        }

                        WidgetType.Picture_Christmas_Cute_22.code, WidgetType.Picture_Christmas_Cute_44.code -> {
                            R.mipmap.img_widget_picture_christmas_cute_default
                        }

                        WidgetType.Picture_Christmas_Boy_22.code, WidgetType.Picture_Christmas_Boy_44.code -> {
                            R.mipmap.img_widget_picture_christmas_boy_default
                        }

                        WidgetType.Picture_Christmas_Photos_Frame_22.code, WidgetType.Picture_Christmas_Photos_Frame_44.code -> {
                            R.mipmap.img_widget_picture_christmas_photos_frame_default
                        }

                        else -> {
                            // Codes not listed above, including the normal 22 carousel, use this
                            // placeholder.
                            R.mipmap.img_picture_carousel_normal_default_22
                        }
                    }
                )
            } else {
                // With photos present, the preview always shows the group's first photo by its
                // file URL.
                ImageLoader2.with(rootView.context)
                    .load(config.photos.photos[index].photos[0].fileUrl)
                    .into(it)
            }
        }
    }

    override fun loadPhotoAt(index: Int, photoIndex: Int) {
        if (index !in 0 until config.photos.photos.size) return

        // Only the first photo group is shown in the preview
        if (index != 0) return

        // Both indexes must be in range. For example, if group 0 holds 3 photos, photoIndex 0 to 2
        // loads and 3 returns without changing the image. No placeholder is shown here.
        if (photoIndex !in 0 until config.photos.photos[index].photos.size) return

        rootView.findViewById<ImageView>(R.id.image).also {
            ImageLoader2.with(rootView.context)
                .load(config.photos.photos[index].photos[photoIndex].fileUrl)
                .into(it)
        }
    }

    override fun updateBorder() {
        rootView.findViewById<ImageView>(R.id.ivBorder).also {
            // The border image is picked from the border name currently stored in the config.
            BorderUpdater.updateBorder(it, widgetItem, config.border.borderBean.borderName)
        }
    }

    /**
     * Background colour choices have no effect on this widget family.
     */
    override fun updateBackgroundColor(choose: BackgroundColorChoose) = Unit

    /**
     * Edit sections are offered in this order: photos, polling interval, border.
     */
    override fun getEditConfigs() = listOf(config.photos, config.pollingInterval, config.border)

    /**
     * The whole config, including all three edit sections, is serialized as JSON.
     */
    override fun getConfigJson(): String = GsonUtils.toJson(config)

    override fun onSave() {
        // The base save runs before the event is reported.
        super.onSave()

        // The per-group limits are joined in group order, and the next line joins the selected
        // counts in the same order, so position i in both strings describes the same group. For
        // example, limits 9 and 4 with 2 and 0 photos selected give "9", separator, "4" and "2",
        // separator, "0".
        val maxCanSelectPictureSize = config.photos.photos.joinToString(StringDecoder.decode("")) { it.maxNum.toString() }
        val selectPictureSize = config.photos.photos.joinToString(StringDecoder.decode("")) { it.photos.size.toString() }
        val interval = config.pollingInterval.interval
        val recordName = config.border.borderBean.recordName

        EventTracker.instance.also {
            it.report(
                StringDecoder.decode(""),
                it.buildEvent(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    maxCount = maxCanSelectPictureSize,
                    selectedCount = selectPictureSize,
                    borderName = recordName,
                    interval = interval.toInt(),
                    source = WidgetDetailAct.currentUnlockInfo?.weakAct?.get()?.getDisplayText() ?: "",
                    widgetCode = widgetItem.code,
                )
            )
        }
    }
}
