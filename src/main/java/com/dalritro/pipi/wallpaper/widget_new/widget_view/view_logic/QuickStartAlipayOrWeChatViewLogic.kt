/*
 * Builds and updates the quick-launch widget view for Alipay and WeChat. inflateView picks one of
 * three layouts from the widget code. bindView then collects the view's TextViews into a shared
 * list and sets the icons, logo and titles for the matching layout. It chooses the Alipay or
 * WeChat set by comparing the code with that layout's Alipay code. updateTextColor works on that
 * shared list rather than on its view argument, so it only reaches texts after bindView has run.
 * The background methods look up the ivBg image and do nothing when the view lacks it.
 */
package com.dalritro.pipi.wallpaper.widget_new.widget_view.view_logic

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belbezo.xxbz.R
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean
import unnamed.BackgroundAlphaHelper
import unnamed.BackgroundColorHelper
import unnamed.StringDecoder
import unnamed.TextColorHelper
import unnamed.WidgetItem
import unnamed.WidgetUtils

class QuickStartAlipayOrWeChatViewLogic {
    /**
     * Filled by bindView and read by updateTextColor. It lives as long as this object, so it is
     * shared between those calls.
     */
    private val textViews = mutableListOf<TextView>()

    // 更新相关View的颜色
    fun updateTextColor(view: View, textColor: ColorBean) {
        // The list is empty until bindView runs; before that, no text changes. The fallback block
        // sets white.
        textViews.forEach { tv ->
            TextColorHelper.applyColor(tv, textColor) {
                // 使用默认的白色
                tv.setTextColor(Color.WHITE)
            }
        }
    }

    // 更新背景
    fun updateBackground(
        view: View,
        ivBgOliveChoose: BackgroundColorChoose,
        ivBgDesignsChoose: BackgroundColorChoose
    ) {
        // A view without ivBg is left unchanged.
        val widget = view.findViewById<ImageView>(R.id.ivBg)
        if (widget == null) {
            return
        }
        // ivBgOliveChoose goes to the helper. The fallback block parses the color string of
        // ivBgDesignsChoose and sets it as the background color, so that string must be a format
        // Color.parseColor accepts; otherwise it throws IllegalArgumentException.
        BackgroundColorHelper.applyBackgroundColor(
            view.context,
            widget,
            ivBgOliveChoose
        ) {
            // 使用默认背景颜色
            widget.setBackgroundColor(Color.parseColor(ivBgDesignsChoose.color))
        }
    }

    fun updateBgResource(view: View, opacity: Int) {
        val widget = view.findViewById<ImageView>(R.id.ivBg)
        // Same null guard as updateBackground; opacity passes unchanged to the alpha helper.
        if (widget != null) {
            BackgroundAlphaHelper.applyAlpha(widget, opacity)
        }
    }

    /**
     * Sets the top icon, logo and title for the layout that inflateView inflates in its fallback
     * branch; context is not used.
     */
    private fun updateLayout22(context: Context, view: View, widget: WidgetItem) {
        // 获取各个视图组件
        val topIcon = view.findViewById<ImageView>(R.id.ivIcon)
        val topLogo = view.findViewById<ImageView>(com.dalritro.pipi.wallpaper.R.id.ivLogo)
        val topTitle = view.findViewById<TextView>(R.id.tvTitle)

        // 判断是支付宝还是微信
        val isAlipay = widget.code == WidgetType.Quick_Start_Alipay_22.code

        if (isAlipay) {
            topIcon.setImageResource(com.dalritro.pipi.wallpaper.R.mipmap.ic_widget_quick_start_alipay_scan)
            topLogo.setImageResource(com.dalritro.pipi.wallpaper.R.mipmap.img_widget_quick_start_alipay_icon)
            topTitle.text = StringDecoder.decode("")
        } else {
            topIcon.setImageResource(com.dalritro.pipi.wallpaper.R.mipmap.ic_widget_quick_start_wechat_scan)
            topLogo.setImageResource(com.dalritro.pipi.wallpaper.R.mipmap.img_widget_quick_start_wechat_icon)
            topTitle.text = StringDecoder.decode("")
        }
    }

    private fun updateLayout42(context: Context, view: View, widget: WidgetItem) {
    }

    /**
     * Fills the top row and two bottom items. The seven findViewById results are used without null
     * checks, so the layout must contain all of these ids, or a NullPointerException is thrown.
     */
    private fun updateLayout44(context: Context, view: View, widget: WidgetItem) {
        // 获取顶部组件
        val topIcon = view.findViewById<ImageView>(R.id.ivIcon)
        val topLogo = view.findViewById<ImageView>(com.dalritro.pipi.wallpaper.R.id.ivLogo)
        val topTitle = view.findViewById<TextView>(R.id.tvTitle)

        // 获取底部组件
        val bottom1Icon = view.findViewById<ImageView>(com.dalritro.pipi.wallpaper.R.id.ivIcon2)
        val bottom1Title = view.findViewById<TextView>(com.dalritro.pipi.wallpaper.R.id.tvTitle2)
        val bottom2Icon = view.findViewById<ImageView>(com.dalritro.pipi.wallpaper.R.id.ivIcon3)
        val bottom2Title = view.findViewById<TextView>(com.dalritro.pipi.wallpaper.R.id.tvTitle3)

        // 判断是支付宝还是微信
        val isAlipay = widget.code == WidgetType.Quick_Start_Alipay_44.code

        if (isAlipay) {
            topIcon.setImageResource(com.dalritro.pipi.wallpaper.R.mipmap.ic_widget_quick_start_alipay_scan)
            topLogo.setImageResource(com.dalritro.pipi.wallpaper.R.mipmap.img_widget_quick_start_alipay_icon)
            topTitle.text = StringDecoder.decode("")
            bottom1Icon.setImageResource(com.dalritro.pipi.wallpaper.R.mipmap.ic_widget_quick_start_wechat_payment)
            bottom1Title.text = StringDecoder.decode("")
            bottom2Icon.setImageResource(com.dalritro.pipi.wallpaper.R.mipmap.ic_widget_quick_start_alipay_payment)
            bottom2Title.text = StringDecoder.decode("")
        } else {
            topIcon.setImageResource(com.dalritro.pipi.wallpaper.R.mipmap.ic_widget_quick_start_wechat_scan)
            topLogo.setImageResource(com.dalritro.pipi.wallpaper.R.mipmap.img_widget_quick_start_wechat_icon)
            topTitle.text = StringDecoder.decode("")
            bottom1Icon.setImageResource(com.dalritro.pipi.wallpaper.R.mipmap.ic_widget_quick_start_wechat_buscode)
            bottom1Title.text = StringDecoder.decode("")
            bottom2Icon.setImageResource(com.dalritro.pipi.wallpaper.R.mipmap.ic_widget_quick_start_wechat_payment)
            bottom2Title.text = StringDecoder.decode("")
        }
    }

    /**
     * The view is inflated with a null parent, so the layout's root layout params are not applied.
     * Any code that is not a 42 or 44 code falls through to the 22 layout.
     */
    fun inflateView(context: Context, widget: WidgetItem): View {
        return when (widget.code) {
            WidgetType.Quick_Start_Alipay_42.code, WidgetType.Quick_Start_WeChat_42.code -> {
                LayoutInflater.from(context).inflate(
                    com.dalritro.pipi.wallpaper.R.layout.view_widget_quick_start_alipay_or_wechat_42,
                    null
                )
            }

            WidgetType.Quick_Start_Alipay_44.code, WidgetType.Quick_Start_WeChat_44.code -> {
                LayoutInflater.from(context).inflate(
                    com.dalritro.pipi.wallpaper.R.layout.view_widget_quick_start_alipay_or_wechat_44,
                    null
                )
            }

            else -> {
                LayoutInflater.from(context).inflate(
                    com.dalritro.pipi.wallpaper.R.layout.view_widget_quick_start_alipay_or_wechat_22,
                    null
                )
            }
        }
    }

    fun bindView(context: Context, view: View, widget: WidgetItem) {
        // This adds into the shared list that updateTextColor reads, which is why bindView must
        // come before any text color update.
        WidgetUtils.getTextViews(view, textViews)

        // These branches mirror inflateView, so each updater runs against the layout it expects.
        // If a code were routed differently here, the updater's findViewById lookups could return
        // null.
        when (widget.code) {
            WidgetType.Quick_Start_Alipay_42.code, WidgetType.Quick_Start_WeChat_42.code -> {
                updateLayout42(context, view, widget)
            }

            WidgetType.Quick_Start_Alipay_44.code, WidgetType.Quick_Start_WeChat_44.code -> {
                updateLayout44(context, view, widget)
            }

            else -> {
                updateLayout22(context, view, widget)
            }
        }
    }
}
