package cache

/**
 * Values kept after they are first read; [clear] drops them, so they are read again.
 */
interface Cache {
    /**
     * After this, the next read loads the values again.
     */
    fun clear()
}
