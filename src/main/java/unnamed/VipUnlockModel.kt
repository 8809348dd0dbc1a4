package unnamed

import org.json.JSONObject

/** Asks the app's server for the items the user has unlocked without VIP. */
class VipUnlockModel : BaseReporter() {
    override fun getTag(): String = "api"

    fun requestUnlockList(callback: ApiCallback.JsonCallback) = post("vip/unlock-list", JSONObject(), callback)
}
