/*
 * Edits the X-Panel iOS-style widgets, where the Apple Watch dial differs from the colour panels
 * by carrying an avatar. The code picks the config type, layout, edit options and preview refresh.
 * Every setter stores into one lazily loaded config and repaints through the logic helper. For the
 * dial, getAvatarList supplies the avatar choices and reportEditEvent sends an extra tracking
 * event with the chosen avatar type.
 */
package com.dalritro.pipi.wallpaper.widget_new.widget_view

import android.content.Context
import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.act.WidgetDetailAct
import com.dalritro.pipi.wallpaper.widget_new.bean.CustomAvatarBean
import com.dalritro.pipi.wallpaper.widget_new.bean.XPanelAppleWatchConfig
import com.dalritro.pipi.wallpaper.widget_new.bean.XPanelConfig
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean
import com.dalritro.pipi.wallpaper.widget_new.utils.AppWatchEnum
import com.dalritro.pipi.wallpaper.widget_new.widget_view.view_logic.XPanelIOSStyleLogic
import unnamed.BaseEditProvider
import unnamed.EventTracker
import unnamed.StringDecoder
import unnamed.WidgetItem

/**
 * X-Panel iOS Style 编辑 Provider
 */
class XPanelIOSStyleEditProvider(item: WidgetItem) : BaseEditProvider(item) {
    
    private val logic = XPanelIOSStyleLogic()
    
    /**
     * The dial code parses the avatar-carrying XPanelAppleWatchConfig, which must subclass
     * XPanelConfig for the delegate below to compile, falling back to a fresh instance. Other
     * codes parse a plain XPanelConfig or get the per-code default.
     */
    private val configLazy = lazy {
        if (item.code == WidgetType.XPanel_Dial_AppleWatch.code) {
            item.parseConfig(XPanelAppleWatchConfig::class.java) ?: XPanelAppleWatchConfig()
        } else {
            item.parseConfig(XPanelConfig::class.java) ?: XPanelConfig.createForType(item.code)
        }
    }
    
    private val config: XPanelConfig by configLazy
    
    /**
     * Only the dial has its own layout; Apple Color 42 and every other code share the colour 42
     * layout.
     */
    override fun getLayoutRes(widgetCode: String): Int = when (widgetCode) {
        WidgetType.XPanel_Dial_AppleWatch.code -> R.layout.view_widget_xpanel_applewatch_22_1_preview
        WidgetType.XPanel_Apple_Color_42.code -> R.layout.view_widget_xpanel_color_42_1
        else -> R.layout.view_widget_xpanel_color_42_1
    }
    
    override fun getConfigJson(): String = GsonUtils.toJson(config)
    
    override fun getEditConfigs(): List<EditConfig> {
        // The avatar option is added only when the code matches and the config really is the dial
        // subtype, which also makes the cast below valid. The avatar goes first, followed by
        // background, alpha and text colour in the same order as the other branch.
        return if (item.code == WidgetType.XPanel_Dial_AppleWatch.code && config is XPanelAppleWatchConfig) {
            listOf(
                (config as XPanelAppleWatchConfig).avatar,
                EditConfig.BackgroundColor(config.backgroundColor),
                EditConfig.Alpha(config.alpha),
                EditConfig.TextColor(config.textColor)
            )
        } else {
            listOf(
                EditConfig.BackgroundColor(config.backgroundColor),
                EditConfig.Alpha(config.alpha),
                EditConfig.TextColor(config.textColor)
            )
        }
    }
    
    override fun bindView(context: Context) {
        logic.collectTextViews(rootView)
        logic.updateWidget(rootView, item)
        
        // Only the dial draws an avatar, so only it refreshes the preview here, after the widget
        // is filled and before the colours are replayed.
        if (item.code == WidgetType.XPanel_Dial_AppleWatch.code) {
            refreshPreview()
        }
        
        // Replays background, then alpha, then text colour, matching the order of the edit
        // options.
        updateBackgroundColor(config.backgroundColor)
        updateAlpha(config.alpha)
        updateTextColor(config.textColor)
    }
    
    override fun updateTextColor(colorBean: ColorBean) {
        // Unlike the dinosaur and fat shark providers, both colour setters here call the base
        // class first, then store the value and repaint.
        super.updateTextColor(colorBean)
        config.textColor = colorBean
        logic.updateTextColor(rootView, colorBean, item)
    }
    
    override fun updateBackgroundColor(backgroundColorChoose: BackgroundColorChoose) {
        super.updateBackgroundColor(backgroundColorChoose)
        config.backgroundColor = backgroundColorChoose
        logic.updateBackgroundColor(rootView, backgroundColorChoose, item)
    }
    
    override fun updateAlpha(alpha: Int) {
        super.updateAlpha(alpha)
        config.alpha = alpha
        logic.updateBackground(rootView, alpha)
    }
    
    override fun refreshPreview() {
        super.refreshPreview()
        // Receives the whole config so the logic helper can read the dial's avatar from it.
        logic.updateDialAvatar(rootView, config, item)
    }
    
    override fun getAvatarList(): ArrayList<CustomAvatarBean> {
        // Two fixed entries come first, with item types -1 and 0.
        val list = arrayListOf(
            CustomAvatarBean(itemType = -1),
            CustomAvatarBean(itemType = 0)
        )
        // Then one type-1 entry per AppWatchEnum value other than Default, in enum order. For
        // example, Default plus three other values gives five entries in total.
        AppWatchEnum.values().forEach { appWatch ->
            if (appWatch != AppWatchEnum.Default) {
                list.add(CustomAvatarBean(resName = appWatch.resName, resId = appWatch.resId, itemType = 1))
            }
        }
        return list
    }
    
    override fun reportEditEvent() {
        super.reportEditEvent()
        // Every widget reports the base event, but only the dial with its subtype config also
        // sends this one.
        if (item.code == WidgetType.XPanel_Dial_AppleWatch.code && config is XPanelAppleWatchConfig) {
            // The avatar's itemType chooses the supplement: 0 and 1 each have their own value, and
            // every other type, including -1, shares the last one.
            val avatarType = when ((config as XPanelAppleWatchConfig).avatar.customAvatarBean.itemType) {
                0 -> StringDecoder.decode("")
                1 -> StringDecoder.decode("")
                else -> StringDecoder.decode("")
            }
            // The unlock details come from WidgetDetailAct's shared currentUnlockInfo. If it, its
            // weakAct, or the object that get() returns is null, an empty string is sent instead.
            EventTracker.instance.track(
                StringDecoder.decode(""),
                EventTracker.instance.buildEvent(
                    pageName = StringDecoder.decode(""),
                    elementName = StringDecoder.decode(""),
                    actionName = StringDecoder.decode(""),
                    extrasName = StringDecoder.decode(""),
                    supplement = avatarType,
                    spareOne = WidgetDetailAct.currentUnlockInfo?.unlockWay ?: "",
                    spareTwo = WidgetDetailAct.currentUnlockInfo?.weakAct?.get()?.getDisplayText() ?: "",
                    id = item.code
                )
            )
        }
    }
}
