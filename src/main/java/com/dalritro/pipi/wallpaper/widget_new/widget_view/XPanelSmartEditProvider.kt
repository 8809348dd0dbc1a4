/*
 * Drives the edit preview for the smart panel widget, built around an XPanelSmartView inside
 * rootView plus a background ImageView with id bg. The config is parsed lazily or defaulted, and
 * each update method stores its value in it before applying it to the views, so getConfigJson
 * serialises the current edits. bindView must run once rootView is inflated. It finds smartView,
 * then replays avatar, text, text colour, background colour and alpha from the config and shows
 * the battery level. Until bindView runs, smartView is null, and the safe calls on it do nothing.
 */
package com.dalritro.pipi.wallpaper.widget_new.widget_view

import android.content.Context
import android.widget.ImageView
import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.NewAppWidgetManager
import com.dalritro.pipi.wallpaper.widget_new.act.WidgetDetailAct
import com.dalritro.pipi.wallpaper.widget_new.bean.CustomAvatarBean
import com.dalritro.pipi.wallpaper.widget_new.bean.XPanelSmartConfig
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean
import com.dalritro.pipi.wallpaper.widget_new.custom_view.XPanelSmartView
import com.dalritro.pipi.wallpaper.widget_new.utils.CustomAvatarEnum
import unnamed.BackgroundAlphaHelper
import unnamed.BackgroundColorHelper
import unnamed.BaseEditProvider
import unnamed.EventTracker
import unnamed.StringDecoder
import unnamed.WidgetItem

/**
 * XPanel智能Widget 编辑器Provider
 */
class XPanelSmartEditProvider(item: WidgetItem) : BaseEditProvider(item) {

    private val config: XPanelSmartConfig by lazy {
        widgetItem.parseConfig(XPanelSmartConfig::class.java) ?: XPanelSmartConfig.createDefault()
    }

    /**
     * Public and nullable, and assigned only in bindView.
     */
    var smartView: XPanelSmartView? = null

    override fun getAvatarList(): ArrayList<CustomAvatarBean> {
        // The picker list starts with two special entries of itemType -1 and 0, followed by one
        // itemType 1 entry per CustomAvatarEnum value. For example, three enum values give five
        // items.
        val data: ArrayList<CustomAvatarBean> = arrayListOf()

        data.add(CustomAvatarBean(itemType = -1))
        data.add(CustomAvatarBean(itemType = 0))

        CustomAvatarEnum.values().forEach {
            data.add(CustomAvatarBean(resName = it.resName, resId = it.resId, itemType = 1))
        }
        return data
    }

    override fun getConfigJson(): String {
        return GsonUtils.toJson(config)
    }

    override fun updateTextColor(bean: ColorBean) {
        super.updateTextColor(bean)
        // A disabled colour is still stored as chosen, but the view then shows the default
        // config's text colour instead.
        config.textColor = bean
        val defaultConfig = XPanelSmartConfig.createDefault()

        if(bean.disable) {
            smartView?.setTextColor(defaultConfig.textColor.color)
        }else{
            smartView?.setTextColor(bean.color)
        }
    }

    override fun updateAvatar() {
        super.updateAvatar()
        // Shows whichever avatar bean is currently in config.avatar, so the chosen avatar must
        // already be written there.
        smartView?.setAvatar(config.avatar.customAvatarBean)
    }

    override fun getEditConfigs(): List<EditConfig> {
        return listOf(
            config.avatar,
            config.text,
            EditConfig.BackgroundColor(
                backgroundColor = config.backgroundColor
            ),
            EditConfig.Alpha(
                alpha = config.alpha
            ),
            EditConfig.TextColor(
                textColor = config.textColor
            )
        )
    }

    override fun getLayoutRes(s: String): Int {
        // The widget code argument is ignored, and this one layout is always used.
        return R.layout.view_widget_xpanel_smart_42_1
    }

    override fun updateText() {
        super.updateText()
        smartView?.setText(config.text.text)
    }

    override fun reportEditEvent() {
        super.reportEditEvent()

        // The default-resource check comes first, so a bean matching CustomAvatarEnum.Default gets
        // that label whatever its itemType. Otherwise itemType -1, 0 and any other value each get
        // their own label.
        val page1 = if(config.avatar.customAvatarBean.resName == CustomAvatarEnum.Default.resName) {
            StringDecoder.decode("")
        }else if(config.avatar.customAvatarBean.itemType == -1) {
            StringDecoder.decode("")
        }else if(config.avatar.customAvatarBean.itemType == 0) {
            StringDecoder.decode("")
        }else {
            StringDecoder.decode("")
        }

        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                desktop_to_try_weather_name = StringDecoder.decode(""),
                desktop_to_try_widget_name = StringDecoder.decode(""),
                desktop_to_try_restyle_type = StringDecoder.decode(""),
                desktop_to_try_source = StringDecoder.decode(""),
                desktop_to_try_background_no = page1,
                desktop_to_try_background_class = WidgetDetailAct.currentUnlockInfo?.weakAct?.get()?.getDisplayText() ?: "",
                desktop_to_try_city_class = config.text.text,
                desktop_to_try_widget_code = widgetItem.code
            )
        )
    }

    override fun updateBackgroundColor(choose: BackgroundColorChoose) {
        super.updateBackgroundColor(choose)
        config.backgroundColor = choose
        // Looks the view up through another package's R class, and the !! throws if the layout has
        // no bg view.
        val view: ImageView = rootView.findViewById(com.belbezo.xxbz.R.id.bg)!!

        val defaultConfig = XPanelSmartConfig.createDefault()

        val context = rootView.context
        // The trailing lambda sets the default config's background resource, and
        // BackgroundColorHelper decides when to invoke it.
        BackgroundColorHelper.applyBackgroundColor(context, view, config.backgroundColor) {
            view.setImageResource(defaultConfig.backgroundColor.resId)
        }
    }


    override fun updateAlpha(i: Int) {
        super.updateAlpha(i)
        // Stored before applying, so the saved config and the preview stay in step.
        config.alpha = i
        val view: ImageView = rootView.findViewById(com.belbezo.xxbz.R.id.bg)!!
        BackgroundAlphaHelper.applyAlpha(view, config.alpha)
    }

    override fun bindView(context: Context) {
        // The !! makes binding fail at once if the layout lacks smartView. Every later update here
        // depends on this assignment.
        smartView = rootView.findViewById(R.id.smartView)!!

        // Avatar and text are applied first, then the colours and alpha, each read from config and
        // re-stored by its override.
        updateAvatar()
        updateText()
        updateTextColor(config.textColor)
        updateBackgroundColor(config.backgroundColor)
        updateAlpha(config.alpha)

        // The battery level is read once at bind time, and nothing in this provider refreshes it
        // afterwards.
        val simpleBatteryInfo = NewAppWidgetManager.getStorageState()

        smartView?.setBattery(simpleBatteryInfo.batteryLevel)
    }
}
