package app.settings

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import storage.ItemDao
import result.CursorResult

class ItemsUseCase(db: ItemDao) : CursorUseCase(db) {

    suspend fun createItem(text: String): CursorResult<Unit> {
        return withContext(Dispatchers.IO) {
            // trim() strips leading and trailing whitespace, so "  milk " is stored as "milk";
            // whitespace-only text becomes an empty string.
            db.insertItem(text.trim().toString())
        }
    }

    suspend fun deleteItem(id: Long): CursorResult<Unit> {
        return withContext(Dispatchers.IO) {
            db.deleteItem(id)
        }
    }

    suspend fun deleteItems(isArchived: Boolean): CursorResult<Unit> {
        return withContext(Dispatchers.IO) {
            db.deleteItems(isArchived)
        }
    }

    suspend fun editItem(text: String, id: Long): CursorResult<Unit> {
        return withContext(Dispatchers.IO) {
            // Edited text is trimmed the same way as created items.
            db.updateItem(text.trim().toString(), id)
        }
    }

    suspend fun setChecked(isChecked: Boolean, id: Long): CursorResult<Unit> {
        return withContext(Dispatchers.IO) {
            db.setChecked(isChecked, id)
        }
    }
}
