// Stand-in for the maker's `androidx.core.text.util.AESUtils` (not an androidx class; no registry
// serves it), called by unnamed/SessionManager, UserSessionManager and AnalyticsManager to hide the
// device id in requests and to sign them. The maker's cipher and key are not known: encrypt gives
// the Base64 of the UTF-8 text (as EncodeUtils does), generateSign the SHA-256 hex of timestamp + salt.
package androidx.core.text.util

import android.util.Base64
import java.security.MessageDigest

object AESUtils {
    @JvmStatic
    fun encrypt(content: String): String =
        Base64.encodeToString(content.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

    @JvmStatic
    fun generateSign(timestamp: Long, salt: String): String =
        MessageDigest.getInstance("SHA-256").digest("$timestamp$salt".toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
