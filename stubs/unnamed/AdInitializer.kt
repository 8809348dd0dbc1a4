// Stand-in for the ad networks' start at the app's creation (their application-level init): the ad SDKs
// are not served and load nothing here, so there is nothing to start.
package unnamed

import android.app.Application

object AdInitializer {
    fun init(application: Application) {}
}
