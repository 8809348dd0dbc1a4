package unnamed

import android.content.Intent

/** Tells a deep link (a VIEW intent with a link) apart from a plain start of the app. */
object DeepLinkChecker {

    fun isDeepLink(intent: Intent?): Boolean =
        intent != null && Intent.ACTION_VIEW == intent.action && intent.data != null
}
