/*
 * Bottom popup that lets the user act on one theme: set it as wallpaper, or open the icon or
 * widget setup popup. onCreate calls initData, setupViewPager, initListener and initView in that
 * order, so the click handlers are wired when the popup is created. Each button reports a tracking
 * event tagged with the theme id before it acts. The wallpaper button sends 100 to customCallBack,
 * and every dismissal sends 0 to it. markWallpaperSet lets the caller lock the wallpaper button
 * afterwards.
 */
package com.dalritro.pipi.wallpaper.theme

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseBottomPopupView
import unnamed.DialogAction
import unnamed.DialogBuilder
import unnamed.EventTracker
import unnamed.Callback2 as ResultCallback
import unnamed.StringDecoder

/**
 * @description: 设置主题弹窗
 */
class ThemeSetDialog(var mContext: AppCompatActivity, var themeBean: ThemeBean, var customCallBack: ResultCallback<Int>) : BaseBottomPopupView(mContext), DialogAction {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_theme_set
    }

    override fun initData() {

    }

    override fun initView() {

    }

    override fun initListener() {
        // Closing reports the event and dismisses, which then reaches onDismiss, so the caller
        // gets 0 from this path.
        findViewById<ImageView>(R.id.close).setOnClickListener {
            EventTracker.reportEvent(
                StringDecoder.decode(""),
                EventTracker.createElementEventBean(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    templateId = themeBean.id.toString()
                )
            )
            dismiss()
        }
        findViewById<TextView>(R.id.tvSetWallpaper).setOnClickListener {
            EventTracker.reportEvent(
                StringDecoder.decode(""),
                EventTracker.createElementEventBean(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    templateId = themeBean.id.toString()
                )
            )
            // This handler does not dismiss, so the caller first receives 100 here and later
            // receives 0 when the popup closes.
            customCallBack.call(100)
        }
        findViewById<TextView>(R.id.tvSetIcon).setOnClickListener {
            EventTracker.reportEvent(
                StringDecoder.decode(""),
                EventTracker.createElementEventBean(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    templateId = themeBean.id.toString()
                )
            )
            // This popup is not dismissed before the second one opens; selPos defaults to 0, so
            // the new popup starts on the icon tab.
            DialogBuilder.Builder(mContext)
                .enableDrag(true)
                .asCustom(ThemeSetIconAndWidgetDialog(mContext as AppCompatActivity, themeBean))
                .show()
        }
        findViewById<TextView>(R.id.tvSetWidget).setOnClickListener {
            EventTracker.reportEvent(
                StringDecoder.decode(""),
                EventTracker.createElementEventBean(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    templateId = themeBean.id.toString()
                )
            )
            // Passing 1 as selPos opens the same popup on its widget tab instead.
            DialogBuilder.Builder(mContext)
                .enableDrag(true)
                .asCustom(ThemeSetIconAndWidgetDialog(mContext as AppCompatActivity, themeBean, 1))
                .show()
        }
    }

    fun setupViewPager() {

    }

    /**
     * The empty hooks keep the same call order as ThemeSetIconAndWidgetDialog, where
     * setupViewPager depends on initData having run first.
     */
    override fun onCreate() {
        super.onCreate()
        initData()
        setupViewPager()
        initListener()
        initView()
    }

    /**
     * The event is reported on every show, with the theme id as its template id.
     */
    override fun onShow() {
        super.onShow()
        EventTracker.reportEvent(
            StringDecoder.decode(""),
            EventTracker.createElementEventBean(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                eventCode = StringDecoder.decode(""),
                templateId = themeBean.id.toString()
            )
        )
    }

    /**
     * A false argument leaves the button untouched. If the view cannot be found, the method
     * returns quietly. Otherwise the button stops taking clicks and gets new text, a new
     * background and a new text colour.
     */
    fun markWallpaperSet(isJust100: Boolean) {
        if (isJust100) {
            val tvSetWallpaper = findViewById<TextView>(R.id.tvSetWallpaper) ?: return
            tvSetWallpaper.isClickable = false
            tvSetWallpaper.text = StringDecoder.decode("")
            tvSetWallpaper.setBackgroundResource(R.drawable.bg_f4f5f6_c35)
            tvSetWallpaper.setTextColor(Color.parseColor(StringDecoder.decode("")))
        }
    }

    /**
     * Every dismissal path reaches this line, whether from the close button or any other
     * dismissal, so 0 is the caller's signal that the popup has closed.
     */
    override fun onDismiss() {
        super.onDismiss()
        customCallBack.call(0)
    }
}
