package com.dalritro.pipi.wallpaper.act

import android.os.Looper
import android.webkit.WebView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.vip.GrantVipAct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.StringDecoder
import unnamed.WebJsBridge2

/** The customer-service desk page gets the app's bridge: it hears the user is not VIP, and its "open VIP" opens the VIP page. */
@RunWith(RobolectricTestRunner::class)
class DeskPageTest {

    @Test
    fun theDeskPageAsksVipAndOpensTheVipPage() {
        val desk = Robolectric.buildActivity(DeskAct::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val webView = desk.findViewById<WebView>(R.id.seahorseWebview)
        val bridge = shadowOf(webView).getJavascriptInterface(StringDecoder.decode("")) as WebJsBridge2

        assertFalse(bridge.isVip())
        bridge.goGrantVipView()
        assertEquals(GrantVipAct::class.java.name, shadowOf(desk).nextStartedActivity.component!!.className)
    }
}
