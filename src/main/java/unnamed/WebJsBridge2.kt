/*
 * Exposes methods to page JavaScript through @JavascriptInterface. Two of them answer from
 * UserSessionManager: VIP status and a JSON header string. The other two forward page actions to
 * an optional WebActionListener and do nothing when none is set.
 */
package unnamed

import android.webkit.JavascriptInterface
import com.dalritro.pipi.wallpaper.base.constants.Tag

/**
 * 供网页调用的JS接口
 */
class WebJsBridge2 {


    var bridgeListener: WebActionListener? = null

    @JavascriptInterface
    fun isVip(): Boolean {
        val isVip = UserSessionManager.hasVipLevel1()
        Tag.logTag(StringDecoder.decode("") + isVip)
        return isVip
    }

    @JavascriptInterface
    fun getHeader(): String {
        return UserSessionManager.buildReportJson().toString()
    }

    @JavascriptInterface
    fun addUserFeedBack() {
        Tag.logTag(StringDecoder.decode(""))
        bridgeListener?.onFeedBack()
    }

    @JavascriptInterface
    fun goGrantVipView() {
        Tag.logTag(StringDecoder.decode(""))
        bridgeListener?.onGrantVip()
    }

}
