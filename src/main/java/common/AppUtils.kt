package common

import android.app.Application

/**
 * Keeps the application the start hands in.
 */
object AppUtils {

    /**
     * Set only through init; reading it before init throws UninitializedPropertyAccessException.
     */
    @JvmStatic
    lateinit var application: Application
        private set

    @JvmStatic
    fun init(application: Application) {
        this.application = application
    }

}
