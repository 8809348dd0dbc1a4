/*
 * Parses one field of a successful JSON response into a HomeDayRecommendBean and passes it to
 * callback; a null json or null parse result skips the callback, and failures are ignored.
 */
package com.dalritro.pipi.wallpaper.home

import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.home.bean.HomeDayRecommendBean
import org.json.JSONObject
import unnamed.ApiCallback
import unnamed.Callback2
import unnamed.StringDecoder

class DayRecommendCallback(private val callback: Callback2<HomeDayRecommendBean>) :
    ApiCallback.JsonCallback {
    override fun onSuccess(json: JSONObject?) {
        json?.let {
            GsonUtils.fromJson(it.optString(StringDecoder.decode("")), HomeDayRecommendBean::class.java)
        }?.let { response ->
            callback.call(response)
        }
    }

    override fun onFailure(json: JSONObject?) {
    }
}
