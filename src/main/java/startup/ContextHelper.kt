package startup

import android.content.Context

/**
 * Holds the application context from the moment the framework attaches it (App.attachBaseContext),
 * for code that runs before onCreate or has no context of its own.
 */
object ContextHelper {

    /**
     * Reading context before install() throws, because a lateinit property has no value until set.
     */
    @JvmStatic
    lateinit var context: Context
        private set

    @JvmStatic
    fun install(base: Context) {
        context = base
    }

}
