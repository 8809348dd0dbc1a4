/*
 * Holds one A/B test record filled in by Gson. abValue parses configData as a JSON object and
 * reads one decoded key, or gives empty if that key is absent.
 */
package com.dalritro.pipi.wallpaper.base.ab.pipi

import androidx.annotation.Keep
import org.json.JSONObject
import unnamed.StringDecoder

@Keep
class PiPiABBean {

    var status = 0;
    var desc = ""
    var code = ""
    var id = 0
    var prdSeries = 0
    var prdId = ""
    var configData = ""

    val abValue: String
        get() {
            return JSONObject(configData).optString(StringDecoder.decode(""), "");
        }
}
