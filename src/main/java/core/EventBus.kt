package core

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * The one bus of the ad code: the network adapters post their SDK's start, the ads their load
 * timeouts, and the ads waiting on a network observe them.
 */
class EventBus {

    /**
     * Serialized, so posts from several threads reach observers one at a time. Observers get only
     * events posted after they subscribe.
     */
    private val events = PublishSubject.create<Any>().toSerialized()

    fun post(event: Any) = events.onNext(event)

    /**
     * ofType also passes subclasses of the type.
     */
    fun <T : Any> observe(type: Class<T>): Observable<T> = events.ofType(type)

    companion object {
        @JvmStatic
        val instance = EventBus()
    }
}
