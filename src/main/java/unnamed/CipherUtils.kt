package unnamed

import android.util.Base64

/** Encodes the text-lock pattern before it goes into the preferences, and back
 *  (Base64 of the UTF-8 text: the code holds no key). */
object CipherUtils {
    @JvmStatic
    fun encrypt(s: String): String = Base64.encodeToString(s.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

    @JvmStatic
    fun decrypt(s: String): String? = try {
        String(Base64.decode(s, Base64.NO_WRAP), Charsets.UTF_8)
    } catch (e: IllegalArgumentException) {
        null
    }
}
