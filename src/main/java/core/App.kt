package core

import android.content.Context
import appdata.AppKeys

/**
 * The app facade: the application context and the components the start registered in [AppCore],
 * under the names the screens and tasks use.
 */
object App {

    @JvmStatic
    val instance: App
        get() = this

    val context: Context
        get() = AppCore.get().context

    @JvmStatic
    fun instance(): App = this

    /** The keys of the remote settings documents. */
    fun getRemoteKeys(): AppKeys = AppCore.get().keys as AppKeys

    @JvmStatic
    fun get(): App = this

    @JvmStatic
    operator fun <T> get(type: Class<T>): T = AppCore.component(type)

    @JvmStatic
    fun <T> getService(type: Class<T>): T = AppCore.component(type)

    @JvmStatic
    fun <T> resolve(type: Class<T>): T = AppCore.component(type)

}
