package unnamed

import android.app.Application

/** Start-up preload: the signed-in user's cached profile is read before the first screen asks for it. */
object PreloadManager {

    fun init(application: Application) {
        UserSessionManager.loadCachedConfig()
    }
}
