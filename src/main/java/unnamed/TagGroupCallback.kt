/*
 * Handles a tag-group reply: on success, Gson parses one string field of the JSON into a
 * TagGroupBean list, and a failure does nothing.
 */
package unnamed

import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.home.bean.TagGroupBean
import org.json.JSONObject

class TagGroupCallback : ApiCallback.JsonCallback {
    override fun onSuccess(json: JSONObject?) {
        // 解析来自服务器的JSON数据
        if (json != null) {
            val tagGroupBeans = GsonUtils.fromJson<ArrayList<TagGroupBean>>(
                json.optString(StringDecoder.decode("")),
                GsonUtils.getListType(TagGroupBean::class.java)
            )
        }
    }

    override fun onFailure(json: JSONObject?) {}
}
