/*
 * Shows the about screen: title, version text with the app version name, and the app name. Three
 * rows share a text built from a subtitle and a decoded string, or call AppInfoReporter with
 * override or fallback behaviour. Taps on the logo are counted only while SessionManager is
 * enabled and the device id view is hidden. A main-looper Handler resets the count to 0 after 500
 * ms with no further tap.
 */
package com.dalritro.pipi.wallpaper.mine

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.dalritro.pipi.wallpaper.R
import unnamed.Messenger
import unnamed.StringDecoder

class AboutAct : com.dalritro.pipi.wallpaper.base.BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_about
    }

    override fun initViews() {
        super.initViews()
        findViewById<TextView>(R.id.tvTitle).text = StringDecoder.decode("")

        findViewById<TextView>(R.id.tvAboutVersion).text = (StringDecoder.decode("") + AppUtils.getAppVersionName())

        findViewById<TextView>(R.id.tvAboutName).text = getString(R.string.app_name)
    }

    override fun setupBackButton() {
        super.setupBackButton()
        findViewById<RelativeLayout>(R.id.rlAboutDisclaimer).setOnClickListener {

            val packageName = StringDecoder.decode("")
            val subTitleText = unnamed.UserSessionManager.getSubtitleText()
            Messenger.shareText(
                this,
                StringDecoder.decode("") + subTitleText + StringDecoder.decode("") + packageName + StringDecoder.decode("")
            )

        }

        findViewById<RelativeLayout>(R.id.rlAboutUserAgreement).setOnClickListener {

            unnamed.AppInfoReporter.reportWithOverride(this);

        }

        findViewById<RelativeLayout>(R.id.rlAboutPolicy).setOnClickListener {


            unnamed.AppInfoReporter.reportWithFallback(this);

        }

        findViewById<ImageView>(R.id.imgAboutLogo).setOnClickListener {
            // 未开启时不响应点击
            if (!unnamed.SessionManager.isEnabled()) return@setOnClickListener

            //如果用户身份号已经展示则不进行连续点击操作
            if (findViewById<TextView>(R.id.tvDevicesId).visibility == View.VISIBLE) {
                return@setOnClickListener
            }
            // Each tap cancels any pending reset and schedules a new one, so taps less than 500 ms
            // apart keep raising logoClickCount.
            clickHandler.removeCallbacksAndMessages(null)
            logoClickCount++
            clickHandler.sendEmptyMessageDelayed(4 * 1024, 500)
        }
    }
    var logoClickCount: Int = 0
    /**
     * Runs on the main looper and ignores the message code (4 * 1024 = 4096); any delivered
     * message just clears the tap count.
     */
    var clickHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            logoClickCount = 0
        }
    }
}
