package unnamed

import androidx.annotation.Keep

/**
 * The user's profile as login returns it: [code] 0 means success, [tag] carries the message
 * otherwise; [options] holds the avatar ([ConnectionInfo.user]) and nickname ([ConnectionInfo.host]).
 */
@Keep
class Profile {
    var code: Int = -1
    var tag: String? = null
    var title: String? = null
    var name: String? = null
    var label: String? = null
    var options: ConnectionInfo? = null

    @Keep
    class ConnectionInfo {
        var user: String? = null
        var host: String? = null
        val token: String?
            get() = host
    }
}
