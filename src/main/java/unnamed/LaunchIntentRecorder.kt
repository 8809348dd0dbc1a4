package unnamed

import android.content.Intent

/** Keeps the intent the app was last launched with (push, widget, deep link or the home icon). */
object LaunchIntentRecorder {

    var lastIntent: Intent? = null
        private set

    fun record(intent: Intent?) {
        lastIntent = intent?.let { Intent(it) }
    }
}
