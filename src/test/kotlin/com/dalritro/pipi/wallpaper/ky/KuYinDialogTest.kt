package com.dalritro.pipi.wallpaper.ky

import android.app.Activity
import android.webkit.WebView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.ky.dialog.KuYinDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import unnamed.DialogBuilder
import unnamed.KuYinCallback
import unnamed.StringDecoder

@RunWith(RobolectricTestRunner::class)
class KuYinDialogTest {

    private val outcomes = ArrayList<String>()
    private val callback = object : KuYinCallback {
        override fun success() { outcomes.add("success") }
        override fun fail() { outcomes.add("fail") }
        override fun onOpened() { outcomes.add("opened") }
        override fun cancel() { outcomes.add("cancel") }
    }

    private fun showDialog(): Pair<KuYinDialog, KuYinJsInject> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dialog = KuYinDialog(activity, callback)
        DialogBuilder.Builder(activity).asCustom(dialog).show()
        val webView = dialog.findViewById<WebView>(R.id.mWebView)
        val bridge = shadowOf(webView).getJavascriptInterface(StringDecoder.decode("")) as KuYinJsInject
        return dialog to bridge
    }

    @Test
    fun pageResultClosesTheDialogAndReportsTheOutcome() {
        val (dialog, bridge) = showDialog()
        assertTrue(dialog.isShow)

        // an outcome the page names other than the known ones counts as a failure
        bridge.subscribeResult("{\"result\":\"error\",\"deviceId\":\"d\"}")
        ShadowLooper.idleMainLooper()

        assertEquals(listOf("fail"), outcomes)
        assertFalse(dialog.isShow)
    }

    @Test
    fun pageCloseDismissesWithoutAnOutcome() {
        val (dialog, bridge) = showDialog()

        bridge.closeWebView()
        ShadowLooper.idleMainLooper()

        assertTrue(outcomes.isEmpty())
        assertFalse(dialog.isShow)
    }
}
