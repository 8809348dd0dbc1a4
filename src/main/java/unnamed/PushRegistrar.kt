package unnamed

import com.blankj.utilcode.util.SPUtils

/** Keeps the push registration id that the push service hands the app (the code sends it nowhere). */
object PushRegistrar {
    private const val KEY_REGISTRATION_ID = "push_registration_id"

    fun register(registrationId: String) {
        SPUtils.getInstance().put(KEY_REGISTRATION_ID, registrationId)
    }
}
