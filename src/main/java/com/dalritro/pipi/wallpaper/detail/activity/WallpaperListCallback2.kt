/*
 * Turns one string field of a successful response into a WallPaperBean list with the same parsing
 * as WallpaperListCallback1, then hands it to the lambda. Null payloads and failures are ignored.
 */
package com.dalritro.pipi.wallpaper.detail.activity

import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import org.json.JSONObject
import unnamed.ApiCallback
import unnamed.StringDecoder

class WallpaperListCallback2(private val callback: (ArrayList<WallPaperBean>) -> Unit) : ApiCallback.JsonCallback {
    override fun onSuccess(json: JSONObject?) {
        json?.let {
            val list: ArrayList<WallPaperBean> = GsonUtils.fromJson(it.optString(StringDecoder.decode("")), GsonUtils.getListType(WallPaperBean::class.java))
            callback(list)
        }
    }

    override fun onFailure(json: JSONObject?) {

    }
}
