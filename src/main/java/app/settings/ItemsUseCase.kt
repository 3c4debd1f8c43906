/*
 * Adds item operations to the cursor lookup: create, delete one, reset by archived state, rename
 * and set favorite. Each one runs its DAO call on the IO dispatcher and returns the DAO's
 * CursorResult unchanged.
 */
package app.settings

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import storage.ItemDao
import outcome.CursorResult

class ItemsUseCase(db: ItemDao) : CursorUseCase(db) {

    /**
     * Leading and trailing whitespace is trimmed before the text is stored, the same as in
     * editItem.
     */
    suspend fun createItem(text: String): CursorResult<Unit> {
        return withContext(Dispatchers.IO) {
            db.addMotivation(text.trim().toString())
        }
    }

    suspend fun deleteItem(id: Long): CursorResult<Unit> {
        return withContext(Dispatchers.IO) {
            db.deleteMotivation(id)
        }
    }

    /**
     * Only the archived flag is passed, so the DAO decides which rows are reset.
     */
    suspend fun deleteItems(isArchived: Boolean): CursorResult<Unit> {
        return withContext(Dispatchers.IO) {
            db.resetMotivations(isArchived)
        }
    }

    suspend fun editItem(text: String, id: Long): CursorResult<Unit> {
        return withContext(Dispatchers.IO) {
            db.renameMotivation(text.trim().toString(), id)
        }
    }

    suspend fun setChecked(isChecked: Boolean, id: Long): CursorResult<Unit> {
        return withContext(Dispatchers.IO) {
            db.setFavorite(isChecked, id)
        }
    }
}
