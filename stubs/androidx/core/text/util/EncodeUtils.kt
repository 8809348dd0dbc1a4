// Stand-in for the maker's request-body encoder `androidx.core.text.util.EncodeUtils` (not an androidx
// class; no registry serves it). Called by unnamed/NetRequestBuilder only when a request asks for an
// encrypted body. The maker's cipher is not known: this gives the Base64 of the UTF-8 text.
package androidx.core.text.util

import android.util.Base64

object EncodeUtils {
    @JvmStatic
    fun aEn3(content: String): String =
        Base64.encodeToString(content.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
}
