/*
 * Builds two JSONObjects from a GravityBean, a base object and a detail object, with every key
 * obtained from StringDecoder. Both builders catch any exception, print it, and return whatever
 * keys were put before the failure. toBaseJson ends by calling putMaskFlags, which adds up to
 * three mask markers for file-based beans.
 */
package unnamed

import android.text.TextUtils

import com.dalritro.pipi.wallpaper.home.bean.GravityBean

import org.json.JSONArray
import org.json.JSONObject

/**
 * 重力壁纸json构建工具
 */
class GravityJsonBuilder(val bean: GravityBean) {

    /**
     * Parsed as a JSONArray in toDetailJson whenever the bean's sourceType is not 1.
     */
    private fun defaultXlistJson(): String {
        return StringDecoder.decode("")
    }

    /***
     * 标记遮罩
     */
    private fun putMaskFlags(`object`: JSONObject) {
        // Only beans with sourceType 1 get mask markers; any other type leaves the object
        // unchanged.
        val fileFlag = bean != null && (bean?.sourceType == 1)
        if (fileFlag) {
            bean?.let {
                // A null imageGroup throws here, and toBaseJson's catch then returns the object
                // without mask markers.
                val size = it.imageGroup!!.size
                for (index in 0 until size) {
                    val imageBean = bean?.imageGroup?.get(index)

                    // Each of the first three images sets its own key when its maskUrl is
                    // non-empty. Null or empty URLs set nothing, and images past index 2 are
                    // ignored.
                    if (index == 0 && !TextUtils.isEmpty(imageBean?.maskUrl)) {
                        `object`.put(StringDecoder.decode(""), true)
                    } else if (index == 1 && !TextUtils.isEmpty(imageBean?.maskUrl)) {
                        `object`.put(StringDecoder.decode(""), true)
                    } else if (index == 2 && !TextUtils.isEmpty(imageBean?.maskUrl)) {
                        `object`.put(StringDecoder.decode(""), true)
                    }
                }
            }
        }
    }

    /**
     * 构造基础json
     */
    fun toBaseJson(): JSONObject {
        val `object` = JSONObject()
        try {
            // A null id throws before anything is stored, so the caller receives an empty object.
            `object`.put(StringDecoder.decode(""), bean?.id!!)
            `object`.put(StringDecoder.decode(""), false)
            `object`.put(StringDecoder.decode(""), false)
            `object`.put(StringDecoder.decode(""), 9)
            `object`.put(StringDecoder.decode(""), StringDecoder.decode(""))

            `object`.put(StringDecoder.decode(""), 1)

            `object`.put(StringDecoder.decode(""), 1653649935574L)

            // Depth 3 sets both of these keys true, depth 2 only the second, and depth 1 neither.
            // A null depth throws and keeps only the earlier keys.
            `object`.put(StringDecoder.decode(""), bean?.depth!! >= 3)
            `object`.put(StringDecoder.decode(""), bean?.depth!! >= 2)

            `object`.put(StringDecoder.decode(""), false)
            `object`.put(StringDecoder.decode(""), false)

            // Joins the id with a decoded suffix, so id 42 becomes "42" followed by that suffix.
            `object`.put(StringDecoder.decode(""), "" + bean?.id + StringDecoder.decode(""))

            `object`.put(StringDecoder.decode(""), StringDecoder.decode(""))
            `object`.put(StringDecoder.decode(""), StringDecoder.decode(""))
            `object`.put(StringDecoder.decode(""), false)
            `object`.put(StringDecoder.decode(""), 0)

            putMaskFlags(`object`)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return `object`
    }

    /**
     * 构造详情json
     */
    fun toDetailJson(): JSONObject {
        val `object` = JSONObject()
        try {
            `object`.put(StringDecoder.decode(""), StringDecoder.decode(""))

            // With org.json, putting a null value removes the key, so a null depth leaves this
            // entry absent.
            `object`.put(StringDecoder.decode(""), bean?.depth)
            `object`.put(StringDecoder.decode(""), "")
            `object`.put(StringDecoder.decode(""), "")
            `object`.put(StringDecoder.decode(""), "")
            `object`.put(StringDecoder.decode(""), StringDecoder.decode(""))
            `object`.put(StringDecoder.decode(""), bean.fm)
            `object`.put(StringDecoder.decode(""), bean.mb)
            `object`.put(StringDecoder.decode(""), bean?.sourceType == 1)
            `object`.put(StringDecoder.decode(""), true)
            `object`.put(StringDecoder.decode(""), "")
            `object`.put(StringDecoder.decode(""), 1)
            if (bean?.sourceType == 1) {
                // If xlist's text is not a valid JSON array, the JSONException is caught and this
                // key is missing while the earlier keys remain.
                `object`.put(StringDecoder.decode(""), JSONArray( bean!!.xlist.toString()))
            } else {
                `object`.put(StringDecoder.decode(""), JSONArray(defaultXlistJson()))
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return `object`
    }
}
