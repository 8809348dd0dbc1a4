package unnamed

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.dalritro.pipi.wallpaper.act.NewPeopleVipBean
import org.json.JSONObject

/**
 * The new-user free VIP offer: when the offer dialog shows, [prepare] asks the server for the user's
 * offer (`gift/task`), so the "VIP gained" dialog can show its text ([currentBean]) and mark itself
 * shown ([markShown]).
 */
object VipManager {

    private const val KEY_GAINED_SHOWN = "new_people_vip_gained_shown"

    private var bean: NewPeopleVipBean? = null

    @JvmStatic
    fun prepare() {
        AnalyticsReporter().fetchTaskInfo(JSONObject(), object : ApiCallback.JsonCallback {
            override fun onSuccess(json: JSONObject?) {
                bean = json?.let { GsonUtils.fromJson(it.optString(StringDecoder.decode("")), NewPeopleVipBean::class.java) }
            }

            override fun onFailure(json: JSONObject?) {}
        })
    }

    @JvmStatic
    fun currentBean(): NewPeopleVipBean? = bean

    @JvmStatic
    fun markShown() {
        SPUtils.getInstance().put(KEY_GAINED_SHOWN, true)
    }
}
