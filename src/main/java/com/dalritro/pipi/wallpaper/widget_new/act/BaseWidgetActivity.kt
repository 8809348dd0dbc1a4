/*
 * Base class for widget screens that read three strings from their intent (widget type, page title
 * and source), both during initBundle and again in onNewIntent. Subclasses override
 * getDefaultWidgetType to give a fallback type when the intent has none. updateVipIcon sets the
 * badge on an AddWidgetButton from the user's VIP state and the bean's vipStatus.
 */
package com.dalritro.pipi.wallpaper.widget_new.act

import android.content.Intent
import android.view.View
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.widget.bean.WidgetInfoBean
import com.dalritro.pipi.wallpaper.widget_new.NewAppWidgetManager
import com.dalritro.pipi.wallpaper.widget_new.custom_view.AddWidgetButton
import unnamed.StringDecoder
import unnamed.UserSessionManager

/**
 * 读取Intent参数并处理VIP图标显示的小部件页面基类
 */
abstract class BaseWidgetActivity: BaseActivity() {

    companion object {
        @JvmField
        val EXTRA_TITLE = StringDecoder.decode("")
        @JvmField
        val EXTRA_WIDGET_TYPE = StringDecoder.decode("")
        @JvmField
        val EXTRA_SOURCE = StringDecoder.decode("")
        @JvmField
        val EXTRA_KEY_4 = StringDecoder.decode("")
        @JvmField
        val EXTRA_KEY_5 = StringDecoder.decode("")
        @JvmField
        val EXTRA_KEY_6 = StringDecoder.decode("")
        @JvmField
        val EXTRA_KEY_7 = StringDecoder.decode("")
        @JvmField
        val EXTRA_KEY_8 = StringDecoder.decode("")
        @JvmField
        val EXTRA_KEY_9 = StringDecoder.decode("")
    }

    /**
     * These stay empty strings until parseIntent runs from initBundle.
     */
    var pageTitle: String = ""
    var widgetType: String = ""
    var source: String = ""

    open fun getDefaultWidgetType(): String = ""

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        if(intent == null)return

        parseIntent(intent)
    }


    fun parseIntent(intent: Intent){
        // A missing type falls back to the subclass default; a missing title or source becomes an
        // empty string, so none of the fields is ever null.
        widgetType = intent.getStringExtra(EXTRA_WIDGET_TYPE) ?: getDefaultWidgetType()
        pageTitle = intent.getStringExtra(EXTRA_TITLE) ?: ""
        source = intent.getStringExtra(EXTRA_SOURCE) ?: ""
    }

    fun updateVipIcon(bean: WidgetInfoBean, button: AddWidgetButton){
        // Cases: any VIP level hides the icon; otherwise support plus vipStatus 0 shows the play
        // icon; vipStatus 1 on an unrestricted user shows the VIP icon; everything else hides it.
        // For example, a non-VIP user with vipStatus 0 when isSupported is false fails the first
        // test, fails the vipStatus 1 test, and ends hidden.
        if(UserSessionManager.hasAnyVipLevel()){
            button.setIconVisible(View.GONE)
        }else {
            if(NewAppWidgetManager.isSupported() && bean.vipStatus == 0){

                button.setIconVisible(View.VISIBLE)
                button.setIcon(R.mipmap.icon_play_widget_detail)

            }else if(bean.vipStatus == 1 && !UserSessionManager.isRestricted()){
                button.setIconVisible(View.VISIBLE)
                button.setIcon(R.mipmap.icon_vip_widget_detail)

            }else button.setIconVisible(View.GONE)

        }
    }

    override fun initBundle() {
        super.initBundle()

        val intent = getIntent()
        // Parses the launch intent at setup; later intents reach parseIntent through onNewIntent.
        parseIntent(intent)
    }
}
