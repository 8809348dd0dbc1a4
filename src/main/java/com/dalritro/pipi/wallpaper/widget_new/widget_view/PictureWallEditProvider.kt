/*
 * Backs the editor for a picture wall widget whose settings live in one lazily created
 * PictureConfig. The config is parsed from the widget item, or built from the widget code when
 * parsing returns null. Each photo slot is shown in an ImageView looked up by a resource name
 * formed from a decoded prefix and the slot's 1-based number. The border is drawn through
 * BorderUpdater, and onSave reports slot limits, slot counts, polling interval and border record
 * name.
 */
package com.dalritro.pipi.wallpaper.widget_new.widget_view

import android.content.Context
import android.util.Size
import android.widget.ImageView
import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.act.WidgetDetailAct
import com.dalritro.pipi.wallpaper.widget_new.bean.PictureConfig
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import unnamed.BaseEditProvider
import unnamed.BorderUpdater
import unnamed.EventTracker
import unnamed.ImageLoader2
import unnamed.StringDecoder
import unnamed.WidgetItem

class PictureWallEditProvider(widgetItem: WidgetItem) : BaseEditProvider(widgetItem) {
    private val configLazy =
        lazy { item.parseConfig(PictureConfig::class.java) ?: PictureConfig.createForWidgetCode(item.code) }

    private fun getConfig(): PictureConfig {
        return configLazy.value
    }

    override fun loadPhoto(index: Int) {
        // Indices outside the slot list are ignored, so a call for a slot that does not exist
        // changes nothing.
        if (index in getConfig().photos.photos.indices) {
            val identifier = rootView.context.resources.getIdentifier(
                StringDecoder.decode("") + (index + 1),
                StringDecoder.decode(""),
                rootView.context.packageName
            )

            // If no view has the looked-up id, findViewById returns null and the slot is skipped.
            val imageView = rootView.findViewById<ImageView>(identifier)

            if (imageView != null) {
                if (getConfig().photos.photos[index].photos.isEmpty()) {
                    // Index 0 and index 1 each have their own default image, and every later index
                    // shares the third; for example, index 4 shows the _3 image.
                    val resourceId = when (index) {
                        0 -> R.mipmap.img_widget_picture_wall_simple_default_42_1
                        1 -> R.mipmap.img_widget_picture_wall_simple_default_42_2
                        else -> R.mipmap.img_widget_picture_wall_simple_default_42_3
                    }
                    imageView.setImageResource(resourceId)
                } else {
                    // Only the first photo of the slot is shown here, while loadPhotoAt can show
                    // any other one.
                    ImageLoader2.with(
                        rootView.context
                    )
                        .load(getConfig().photos.photos[index].photos[0].fileUrl)
                        .into(imageView)
                }
            }
        }
    }


    override fun getConfigJson(): String {
        return GsonUtils.toJson(getConfig())
    }

    override fun updateBackgroundColor(choose: BackgroundColorChoose) {

    }

    /**
     * Only photos, polling interval and border are offered for editing.
     */
    override fun getEditConfigs(): List<EditConfig> {
        return listOf(
            getConfig().photos,
            getConfig().pollingInterval,
            getConfig().border
        )
    }

    override fun getLayoutRes(name: String): Int {
        return R.layout.view_widget_picture_wall_1_42_1
    }

    /**
     * Shows a chosen photo within a slot, using the same view lookup as loadPhoto. Unlike
     * loadPhoto it has no default image, so an invalid slot or photo index leaves the view
     * unchanged.
     */
    override fun loadPhotoAt(index: Int, photoIndex: Int) {
        if (index in getConfig().photos.photos.indices && photoIndex in getConfig().photos.photos[index].photos.indices) {
            val identifier = rootView.context.resources.getIdentifier(
                StringDecoder.decode("") + (index + 1),
                StringDecoder.decode(""),
                rootView.context.packageName
            )
            val imageView = rootView.findViewById<ImageView>(identifier)

            if (imageView != null) {
                ImageLoader2.with(rootView.context)
                    .load(getConfig().photos.photos[index].photos[photoIndex].fileUrl)
                    .into(imageView)
            }
        }
    }

    /**
     * Redraws the border and, for each slot, its first photo or default image. Nothing here
     * applies the polling interval.
     */
    override fun refreshView(context: Context) {
        updateBorder()
        getConfig().photos.photos.forEachIndexed { index, _ -> loadPhoto(index) }
    }

    override fun getPreviewSizes(): List<Size> {
        return listOf(Size(3, 4), Size(3, 4), Size(3, 4))
    }


    override fun onSave() {
        super.onSave()
        // Slot limits and selected counts are each joined in slot order with the decoded
        // separator, giving one entry per slot.
        val maxSizeText = getConfig().photos.photos.joinToString(StringDecoder.decode("")) { it.maxNum.toString() }
        val selectSizeText = getConfig().photos.photos.joinToString(StringDecoder.decode("")) {
            it.photos.size.toString()
        }
        val snapInterval = getConfig().pollingInterval.interval
        val recordName = getConfig().border.borderBean.recordName
        val eventName = StringDecoder.decode("")
        val category = StringDecoder.decode("")
        val action = StringDecoder.decode("")
        // subId falls back to an empty string when there is no unlock info or its weakly held
        // activity is gone.
        EventTracker.report(
            eventName,
            EventTracker.buildEvent(
                category,
                action,
                selectSideNum = maxSizeText,
                optionSideNum = selectSizeText,
                mainDetail = recordName,
                choosePlayTime = snapInterval.toInt(),
                subId = WidgetDetailAct.currentUnlockInfo?.weakAct?.get()?.getDisplayText() ?: "",
                ResId = item.code
            )
        )
    }

    override fun updateBorder() {
        // Draws into the layout's ivBorder view using the border's borderName, while onSave
        // reports its recordName.
        BorderUpdater.updateBorder(
            rootView.findViewById(R.id.ivBorder),
            item,
            getConfig().border.borderBean.borderName
        )
    }

}
