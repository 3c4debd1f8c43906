package progress

/** Hears how much of a transfer is done: [current] of [max] bytes (max 0 or less: unknown). */
interface ProgressListener {
    /**
     * current counts all bytes so far, not only those since the last call.
     */
    fun onProgress(current: Long, max: Long)
}
