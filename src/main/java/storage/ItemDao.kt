package storage

import android.database.Cursor
import checkable.CheckableItem
import outcome.CursorResult

/**
 * The quotes database: the quotes of the selected language, their favourite marks and the widget's
 * steps through them.
 */
interface ItemDao {
    /**
     * isEmpty and hasFavorites answer directly; every other call wraps its outcome in a
     * CursorResult.
     */
    val isEmpty: Boolean
    fun hasFavorites(): Boolean
    fun reloadDatabase()
    fun getMotivation(request: CheckableItem.Request): CursorResult<CheckableItem?>
    fun getById(id: Long): CursorResult<CheckableItem?>
    fun searchMotivations(query: String?, favoritesOnly: Boolean): CursorResult<Cursor>
    fun toggleFavorite(id: Long): CursorResult<Unit>
    /**
     * Sets the mark to the given value, where toggleFavorite flips whatever is stored.
     */
    fun setFavorite(isChecked: Boolean, id: Long): CursorResult<Unit>
    fun resetMotivations(favoritesOnly: Boolean): CursorResult<Unit>
    fun isFavorite(id: Long): CursorResult<Boolean>
    fun deleteMotivation(id: Long): CursorResult<Unit>
    fun addMotivation(text: String): CursorResult<Unit>
    fun renameMotivation(text: String, id: Long): CursorResult<Unit>
}
