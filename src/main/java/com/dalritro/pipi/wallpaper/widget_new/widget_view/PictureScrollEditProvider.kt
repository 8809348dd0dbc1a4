/*
 * Backs the edit screen for a scrolling photo-album widget. One PictureAlbumConfig, read from the
 * widget item or built from its code, is the shared state. Each edit writes into it first, and
 * PictureScrollViewLogic then redraws rootView. bindView replays the border, every photo slot, the
 * colour and the alpha in that order. getConfigJson serialises the same object, and onSave reports
 * slot limits, selected counts and the border name.
 */
package com.dalritro.pipi.wallpaper.widget_new.widget_view

import android.content.Context
import android.util.Size
import android.widget.LinearLayout
import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.act.WidgetDetailAct
import com.dalritro.pipi.wallpaper.widget_new.bean.PictureAlbumConfig
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import com.dalritro.pipi.wallpaper.widget_new.widget_view.view_logic.PictureScrollViewLogic
import unnamed.BaseEditProvider
import unnamed.EventTracker
import unnamed.StringDecoder
import unnamed.WidgetItem

/**
 * 相册edit页面widget
 */
class PictureScrollEditProvider(item: WidgetItem) : BaseEditProvider(item) {

    private val viewLogic = PictureScrollViewLogic()

    /**
     * Built on first access, so widgetItem must be ready by then. If parsing yields null, a
     * default config for the widget code is created instead.
     */
    private val configLazy: Lazy<PictureAlbumConfig> = lazy {
        widgetItem.parseConfig(PictureAlbumConfig::class.java)
            ?: PictureAlbumConfig.createForCode(widgetItem.code)
    }
    /**
     * Reads configLazy once and then keeps the same instance, so later edits stay in what
     * getConfigJson serialises.
     */
    private val _config by configLazy

    /**
     * index selects an entry of _config.photos.photos.
     */
    override fun bindPhoto(index: Int) {
        viewLogic.updatePhoto(rootView, _config, index)
    }

    override fun getConfigJson(): String {
        return GsonUtils.toJson(_config)
    }

    override fun refreshView() {
        viewLogic.updateBorder(rootView, widgetItem, _config)
    }

    override fun updateBackgroundColor(choose: BackgroundColorChoose) {
        // The config is written before the view, so the saved JSON matches what is shown.
        _config.backgroundColor = choose
        viewLogic.updateBackgroundColor(rootView, widgetItem, choose)
    }

    override fun updateAlpha(alpha: Int) {
        _config.alpha = alpha
        viewLogic.updateBackground(rootView, alpha)
    }

    override fun getEditConfigs(): List<EditConfig> {
        return listOf(
            _config.photos,
            _config.border,
            EditConfig.BackgroundColor(_config.backgroundColor),
            EditConfig.Alpha(_config.alpha)
        )
    }

    /**
     * The border is drawn first. Then each slot index is bound, from 0 up to the last; an empty
     * photo list binds none.
     */
    override fun bindView(context: Context) {
        refreshView()
        for (i in _config.photos.photos.indices) {
            bindPhoto(i)
        }
        // Passing the stored values back through the setters re-applies them to the fresh view.
        updateBackgroundColor(_config.backgroundColor)
        updateAlpha(_config.alpha)
    }

    override fun getPreviewSizes(): List<Size> {
        return listOf(Size(1, 1))
    }

    override fun onSave() {
        super.onSave()
        // Each slot yields one number. For example, slots with maxNum 3 and 5 give "3" and "5"
        // joined by the decoded separator, and the selected counts are built the same way.
        val maxCanSelectPictureSize =
            _config.photos.photos.joinToString(StringDecoder.decode("")) { it.maxNum.toString() }
        val selectPictureSize =
            _config.photos.photos.joinToString(StringDecoder.decode("")) { it.photos.size.toString() }
        val recordName = _config.border.borderBean.recordName
        EventTracker.report(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                eventType = StringDecoder.decode(""),
                eventAction = StringDecoder.decode(""),
                eventOption1 = maxCanSelectPictureSize,
                eventOption2 = selectPictureSize,
                eventOption3 = recordName,
                actId = WidgetDetailAct.currentUnlockInfo?.weakAct?.get()?.getDisplayText() ?: "",
                itemId = widgetItem.code
            )
        )
    }

    override fun startLayoutAnimation() {
        super.startLayoutAnimation()
        // The lookups are nullable, so a layout without llTop or llBottom skips that animation.
        rootView.findViewById<LinearLayout?>(R.id.llTop)?.scheduleLayoutAnimation()
        rootView.findViewById<LinearLayout?>(R.id.llBottom)?.scheduleLayoutAnimation()
    }

    /**
     * type is ignored, and this layout is always returned.
     */
    override fun getLayoutRes(type: String): Int {
        return R.layout.layout_widget_picture_scroll_42_1
    }
}
