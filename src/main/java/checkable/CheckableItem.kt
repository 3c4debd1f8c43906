package checkable

/**
 * A quote: its id, its text and whether it is marked favourite.
 */
interface CheckableItem {
    /**
     * The quote's id; a Request steps from a quote by this id.
     */
    val id: Long
    val text: String
    fun isChecked(): Boolean

    /**
     * A step from the quote [id]: -1 previous, 1 next, 0 random, 3 the quote itself.
     */
    class Request(var id: Long, val isFavoritesOnly: Boolean, var direction: Int)
}
