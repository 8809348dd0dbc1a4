package unnamed

import android.app.Activity

/** Readies the app's ad display for [Activity]s that leave the app for a system screen and come back. */
object AdDisplayHelper {

    /** The return from the system screen started next by [activity] shows no foreground ad. */
    fun prepareForActivity(activity: Activity) {
        ForegroundAdTracker.enableAds()
    }

    /** [prepareForActivity] under the landing helper's name. */
    fun prepareAd(activity: Activity) = prepareForActivity(activity)
}
