package com.dalritro.pipi.wallpaper.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.base.expand.executeOnMain
import com.dalritro.pipi.wallpaper.ky.KuYinJsInject
import com.dalritro.pipi.wallpaper.ky.KuYinWebView
import unnamed.KuYinJsListener
import unnamed.StringDecoder
import unnamed.UserSessionManager

/**
 * The app's H5 page: the video-ringtone subscription page of the server's ringtone config by default,
 * or the page at the address it is started with. The page may close itself through the JS interface
 * ([KuYinJsInject]): when it reports the subscription result or asks to close.
 */
class WebViewActivity : BaseActivity() {

    companion object {
        private const val EXTRA_URL = "url"

        @JvmStatic
        @JvmOverloads
        fun start(context: Context, url: String = UserSessionManager.ringtoneConfig.url ?: "") {
            val intent = Intent(context, WebViewActivity::class.java).putExtra(EXTRA_URL, url)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_web_view

    override fun initViews() {
        super.initViews()
        val webView = findViewById<KuYinWebView<Any>>(R.id.kyWebView)
        webView.addJsInterface<KuYinJsInject>(KuYinJsInject().apply {
            listener = object : KuYinJsListener {
                override fun subscribeResult(json: String) = executeOnMain { finish() }
                override fun close() = executeOnMain { finish() }
            }
        }, StringDecoder.decode(""))
        webView.loadUrl(intent.getStringExtra(EXTRA_URL) ?: "")
    }

    override fun onBackPressed() {
        val webView = findViewById<KuYinWebView<Any>>(R.id.kyWebView)
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }
}
