package outcome

/**
 * What a quotes database call gave: its value, or the error that stopped it.
 */
sealed class CursorResult<out T> {

    /**
     * value may itself be null when T is nullable, so a null from get() does not always mean
     * failure.
     */
    class Success<out T>(val value: T) : CursorResult<T>()

    class Failure(override val error: Throwable) : CursorResult<Nothing>()

    /** The value, or null when the call failed. */
    fun get(): T? = if (this is Success) value else null

    /** The value (the query's cursor), or null when the call failed. */
    val cursor: T? get() = get()

    /** What stopped the call, or null when it succeeded. */
    open val error: Throwable? get() = null

}
