/*
 * Writes ad messages and errors to the Android log under one tag, with throwables logged alongside
 * their stack trace.
 */
package app.imagepicker

import android.util.Log

object AdLogger {
    private const val TAG = "AdLogger"

    @JvmStatic
    fun log(message: String) {
        Log.d(TAG, message)
    }

    @JvmStatic
    fun error(message: String) {
        Log.e(TAG, message)
    }

    @JvmStatic
    fun error(error: Throwable) {
        Log.e(TAG, error.toString(), error)
    }
}
