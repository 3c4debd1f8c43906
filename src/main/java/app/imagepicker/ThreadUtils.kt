package app.imagepicker

import android.os.Handler
import android.os.Looper

object ThreadUtils {

    @JvmStatic
    val handler = Handler(Looper.getMainLooper())

    /** Runs [action] now when on the main thread, else posts it there. */
    @JvmStatic
    fun runOnUiThread(action: Runnable) {
        // On the main thread the action runs at once. From any other thread it runs later, in the
        // order it was posted.
        if (Looper.myLooper() == Looper.getMainLooper()) action.run() else handler.post(action)
    }

    @JvmStatic
    fun runOnMainThread(action: Runnable) = runOnUiThread(action)
}
