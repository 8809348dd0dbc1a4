/*
 * Backs the editor for a vertical photo album widget. A single PictureAlbumConfig is read from the
 * widget item, or created from the item code when parsing returns null. Each update method first
 * writes the new value into that config and then passes rootView to PictureVerticalAlbumViewLogic
 * to redraw. getConfigJson serializes that same changed instance, so the edits made here are what
 * the JSON contains. refreshView replays everything from the config, and onSave reports an event
 * describing the photo slots and the border.
 */
package com.dalritro.pipi.wallpaper.widget_new.widget_view

import android.content.Context
import android.util.Size
import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.act.WidgetDetailAct
import com.dalritro.pipi.wallpaper.widget_new.bean.PictureAlbumConfig
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean
import com.dalritro.pipi.wallpaper.widget_new.widget_view.view_logic.PictureVerticalAlbumViewLogic
import unnamed.BaseEditProvider
import unnamed.EventTracker
import unnamed.StringDecoder
import unnamed.WidgetItem

class PictureVerticalAlbumEditProvider(widgetItem: WidgetItem) : BaseEditProvider(widgetItem) {

    private val viewLogic = PictureVerticalAlbumViewLogic()

    /**
     * Evaluated on the first getConfig call, after which every call returns the same object, so
     * field assignments in the update methods build up until they are serialized.
     */
    private val configLazy = lazy { item.parseConfig(PictureAlbumConfig::class.java) ?: PictureAlbumConfig.createForCode(item.code) }

    private fun getConfig(): PictureAlbumConfig {
        return configLazy.value
    }

    override fun loadPhoto(index: Int) {
        viewLogic.updatePhotoAlbum(rootView, getConfig(), index)
    }

    override fun getConfigJson(): String {
        return GsonUtils.toJson(getConfig())
    }

    override fun getLayoutRes(name: String): Int {
        return R.layout.layout_widget_vertical_photo_album_44_1_preview
    }

    override fun updateTextColor(bean: ColorBean) {
        getConfig().textColor = bean
        viewLogic.updateTextColor(rootView, item, bean)
    }

    override fun updateAlpha(alpha: Int) {
        getConfig().alpha = alpha
        viewLogic.updateBgResource(rootView, alpha)
    }

    /**
     * Photos, text and border are handed over as the config's own objects. Text color, background
     * color and alpha are wrapped in new EditConfig values around the current settings.
     */
    override fun getEditConfigs(): List<EditConfig> {
        return listOf(
            getConfig().photos,
            getConfig().text,
            getConfig().border,
            EditConfig.TextColor(getConfig().textColor),
            EditConfig.BackgroundColor(getConfig().backgroundColor),
            EditConfig.Alpha(getConfig().alpha)
        )
    }

    override fun refreshView(
        context: Context
    ) {
        refreshPhotos()
        updateBorder()
        // Only the index is used, so loadPhoto runs once per photo slot, and an empty slot list
        // loads nothing.
        getConfig().photos.photos.forEachIndexed { index, _ ->
            loadPhoto(index)
        }
        // These two calls are passed the config's current values, so they write the same values
        // back and redraw the background.
        updateBackgroundColor(getConfig().backgroundColor)
        updateAlpha(getConfig().alpha)
    }

    override fun getPreviewSizes(): List<Size> {
        return listOf(Size(3, 4))
    }


    override fun onSave() {
        super.onSave()
        // Builds one entry per slot from its maxNum, joined with the decoded separator. The next
        // value lists each slot's selected photo count in the same order.
        val maxSizeText = getConfig().photos.photos.joinToString(StringDecoder.decode("")) { it.maxNum.toString() }
        val selectSizeText = getConfig().photos.photos.joinToString(StringDecoder.decode("")) {
            it.photos.size.toString()
        }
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
                subId = WidgetDetailAct.currentUnlockInfo?.weakAct?.get()?.getDisplayText() ?: "",
                ResId = item.code
            )
        )
    }

    override fun updateBorder() {
        viewLogic.updateBorder(rootView,item,getConfig())
    }

    override fun updateBackgroundColor(choose: BackgroundColorChoose) {
       getConfig().backgroundColor = choose
       viewLogic.updateBackgroundColor(rootView,item,choose)
    }

    override fun refreshPhotos() {
       viewLogic.updateTitle(rootView,getConfig())
    }
}
