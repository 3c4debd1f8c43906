package loader

import io.reactivex.Observable
import java.util.concurrent.Callable

object Loaders {

    /** The result of the first loader that yields one; the last error when none does. */
    @JvmStatic
    @SafeVarargs
    fun <T : Any> first(vararg loaders: Callable<T>): Observable<T> = Observable.fromCallable {
        var error: Exception? = null
        for (loader in loaders) {
            try {
                // Once one loader returns, the later loaders are never called.
                return@fromCallable loader.call()
            } catch (e: Exception) {
                error = e
            }
        }
        // With no loaders this is NoSuchElementException; throwables that aren't an Exception pass
        // through at once.
        throw error ?: NoSuchElementException("no loader")
    }
}
