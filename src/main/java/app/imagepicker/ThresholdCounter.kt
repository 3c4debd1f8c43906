package app.imagepicker

/**
 * Counts steps towards [threshold].
 */
open class ThresholdCounter(private val threshold: Int) {
    private var count = 0

    /** Counts one step; true once the threshold is reached. */
    fun incrementOrCheck(): Boolean = ++count >= threshold

    fun hasError(): Boolean = count >= threshold
}
