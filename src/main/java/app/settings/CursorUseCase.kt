/*
 * Fetches an item cursor from the DAO, passing the archived flag and an optional order string,
 * with the query run on the IO dispatcher.
 */
package app.settings

import android.database.Cursor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import storage.ItemDao
import outcome.CursorResult

open class CursorUseCase(
    protected val db: ItemDao
) {
    suspend fun getCursor(isArchived: Boolean, orderBy: String?): CursorResult<out Cursor> {
        return withContext(Dispatchers.IO) {
            db.searchMotivations(orderBy, isArchived)
        }
    }
}
