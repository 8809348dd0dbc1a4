/*
 * Hosts a DeskWebView and connects its two callbacks to the rest of the app. start opens the
 * screen with a plain intent. initViews does not attach the listener directly; it queues the setup
 * on the web view. The feedback callback goes to AppInfoReporter.reportPrefixOnly, and the grant
 * callback goes to ItemNavigator.navigate.
 */
package com.dalritro.pipi.wallpaper.act

import android.content.Context
import android.content.Intent
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.base.EventHelper
import com.dalritro.pipi.wallpaper.mine.desk.DeskWebView
import unnamed.AppInfoReporter
import unnamed.ItemNavigator
import unnamed.WebActionListener

class DeskAct : BaseActivity() {

    companion object Launcher {
        /**
         * The intent carries no extras or flags, so the screen needs no input from the caller.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, DeskAct::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_desk
    }

    override fun initViews() {
        super.initViews()
        // post queues the setup on the view's message queue, so the listener is attached after
        // initViews returns rather than inline.
        findViewById<DeskWebView>(R.id.mWebView).post {
            setupWebView(this)
        }
    }

    /**
     * The listener captures the passed activity, so both callbacks report and navigate with that
     * instance.
     */
    private fun setupWebView(activity: DeskAct) {
        val webView = activity.findViewById<DeskWebView>(R.id.mWebView)
        webView.setCallback(object : WebActionListener {
            override fun onFeedBack() {
                AppInfoReporter.reportPrefixOnly(activity)
            }
            override fun onGrantVip() {
                // A new EventHelper is built on every grant callback; no helper instance is shared
                // between taps.
                ItemNavigator.navigate(activity, EventHelper())
            }
        })
    }

}
