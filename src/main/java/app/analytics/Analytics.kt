package app.analytics

import android.util.Log

/**
 * The app's analytics: the screens and events it reports go to the log.
 */
class Analytics {

    fun logScreen(name: String) {
        // Only the screen name is logged, at info level under the Analytics tag.
        Log.i("Analytics", name)
    }
}
