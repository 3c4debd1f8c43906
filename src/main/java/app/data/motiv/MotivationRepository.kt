/*
 * Serves motivation records from an asset-backed SQLite database and picks the English or default
 * table on every call from the language provider, so a language switch redirects all later reads
 * and writes. Each method that returns a CursorResult wraps its work in try/catch and returns
 * Failure with any Throwable instead of throwing. Browsing goes through getMotivation:
 * queryMotivation builds a query from the request's direction and id, and when nothing matches,
 * the request is rewritten with getLastId and queried once more, so browsing wraps around.
 * Favorite flags live in the mark_favorite column and are written through updateFavorite.
 */
package app.data.motiv

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import checkable.CheckableItem
import cursor.CursorItem
import motivation.LanguageProvider
import storage.ItemDao
import outcome.CursorResult

/**
 * Motivation data source backed by the "motiv.db3" database, see [AssetDatabaseHelper].
 */
internal class MotivationRepository(
    context: Context,
    private val language: LanguageProvider
): AssetDatabaseHelper(context, "motiv.db3"), ItemDao {

    override fun hasFavorites(): Boolean = databaseExists()

    /**
     * Counts the rows of the table for the current language, so the answer can change when the
     * language changes.
     */
    override val isEmpty: Boolean
        get() = DatabaseUtils.queryNumEntries(readableDatabase, getTableName()) == 0L

    override fun reloadDatabase() {
        ensureDatabaseCopied()
    }

    /* ************************************************ */

    override fun getMotivation(request: CheckableItem.Request): CursorResult<CheckableItem?> = try {
        var result = queryMotivation(request)
        if (result == null) {
            // nothing found: reset the request and query again
            val lastId = getLastId(request.isFavoritesOnly)
            // Worked example with ids 1..5: stepping back from id 1 finds nothing, lastId is 5,
            // the id becomes 6 and "_id < 6" returns 5. Stepping forward from 5 sets id 0 and
            // returns 1. The request is changed in place, so the caller keeps the new id and
            // direction.
            when (request.direction) {
                -1 -> request.id = lastId + 1
                1 -> request.id = 0
                // A stored id that is gone, or none yet, falls back to the first record.
                3 -> {
                    request.id = 0
                    request.direction = 1
                }
            }
            // A random request (direction 0) gets no reset, and if this second query also finds
            // nothing, Success carries null. On an empty table getLastId returns 0, so stepping
            // back queries "_id < 1".
            result = queryMotivation(request)
        }
        CursorResult.Success(result)
    } catch (e: Throwable) {
        CursorResult.Failure(e)
    }

    override fun getById(id: Long): CursorResult<CheckableItem?> = try {
        val db = readableDatabase
        CursorResult.Success(findById(id, db))
    } catch (e: Throwable) {
        CursorResult.Failure(e)
    }

    override fun searchMotivations(query: String?, favoritesOnly: Boolean): CursorResult<Cursor> = try {
        val db: SQLiteDatabase = readableDatabase
        var selection: String? = null
        var selectionArgs: Array<String>? = null
        // There are four cases: favorites with or without a name filter, a name filter alone, or
        // neither. The last case passes a null selection and returns every row of the current
        // table. The text is wrapped in % so it matches anywhere in _name.
        if (favoritesOnly) {
            if (TextUtils.isEmpty(query)) {
                selection = "mark_favorite = ?"
                selectionArgs = arrayOf("1")
            } else {
                selection = "_name LIKE ? AND mark_favorite = ?"
                selectionArgs = arrayOf("%$query%", "1")
            }
        } else if (!TextUtils.isEmpty(query)) {
            selection = "_name LIKE ?"
            selectionArgs = arrayOf("%$query%")
        }
        // The Cursor is returned still open, so the caller must close it.
        CursorResult.Success(db.query(
            getTableName(),
            null,
            selection,
            selectionArgs,
            null,
            null,
            null
        ))
    } catch (e: Throwable) {
        CursorResult.Failure(e)
    }

    /**
     * Toggles favorite state
     */
    override fun toggleFavorite(id: Long): CursorResult<Unit> = try {
        val db = readableDatabase
        // A missing id leaves the table untouched and still returns Success. Otherwise the loaded
        // item's flag is flipped in memory and the new state is written back by id.
        findById(id, db)?.also {
            it.toggle()
            updateFavorite(it.isChecked(), id)
        }
        CursorResult.Success(Unit)
    } catch (e: Throwable) {
        CursorResult.Failure(e)
    }

    override fun setFavorite(isChecked: Boolean, id: Long): CursorResult<Unit> = try {
        updateFavorite(isChecked, id)
        CursorResult.Success(Unit)
    } catch (e: Throwable) {
        CursorResult.Failure(e)
    }

    override fun resetMotivations(favoritesOnly: Boolean): CursorResult<Unit> = try {
        // With favoritesOnly the update has no where clause, so mark_favorite is cleared on every
        // row. Otherwise every row of the current table is deleted.
        if (favoritesOnly) {
            val db = writableDatabase
            val updateValues = ContentValues()
            updateValues.put("mark_favorite", "0")
            db.updateWithOnConflict(
                getTableName(),
                updateValues,
                null,
                null,
                SQLiteDatabase.CONFLICT_IGNORE
            )
        } else {
            writableDatabase.delete(
                getTableName(),
                null,
                null
            )
        }
        CursorResult.Success(Unit)
    } catch (e: Throwable) {
        CursorResult.Failure(e)
    }

    override fun isFavorite(id: Long): CursorResult<Boolean> = try {
        val db = readableDatabase
        val item = findById(id, db)
        CursorResult.Success(item?.isChecked() ?: false)
    } catch (e: Throwable) {
        CursorResult.Failure(e)
    }

    override fun deleteMotivation(id: Long): CursorResult<Unit> = try {
        writableDatabase.delete(getTableName(), "_id = ?", arrayOf(id.toString()))
        CursorResult.Success(Unit)
    } catch (e: Throwable) {
        CursorResult.Failure(e)
    }

    override fun addMotivation(text: String): CursorResult<Unit> = try {
        // Empty text is skipped but still reports Success. The row is inserted with only _name
        // set.
        if (text.isNotEmpty()) {
            val values = ContentValues()
            values.put("_name", text)
            writableDatabase.insert(getTableName(), null, values)
        }
        CursorResult.Success(Unit)
    } catch (e: Throwable) {
        CursorResult.Failure(e)
    }

    override fun renameMotivation(text: String, id: Long): CursorResult<Unit> = try {
        // Empty text leaves the stored name as it was while still reporting Success.
        if (text.isNotEmpty()) {
            val values = ContentValues()
            values.put("_name", text)
            writableDatabase.updateWithOnConflict(
                getTableName(),
                values,
                "_id = ?",
                arrayOf(id.toString()),
                SQLiteDatabase.CONFLICT_IGNORE
            )
        }
        CursorResult.Success(Unit)
    } catch (e: Throwable) {
        CursorResult.Failure(e)
    }

    /* ************************************************ */

    private fun getTableName() = if (language.isEnglish()) "table_motiv_en" else "table_motiv"

    /**
     * Stores 1 or 0. CONFLICT_IGNORE makes SQLite skip a row that breaks a constraint instead of
     * failing the update.
     */
    private fun updateFavorite(isChecked: Boolean, id: Long) {
        val values = ContentValues()
        values.put("mark_favorite", if (isChecked) 1 else 0)
        val db = writableDatabase
        db.updateWithOnConflict(
            getTableName(),
            values,
            "_id = ?",
            arrayOf(id.toString()),
            SQLiteDatabase.CONFLICT_IGNORE
        )
    }

    private fun findById(id: Long, db: SQLiteDatabase): CursorItem? {
        var result: CursorItem? = null
        val cursor = db.query(
            getTableName(),
            null,
            "_id = ?",
            arrayOf(id.toString()),
            null,
            null,
            null
        )
        // With no match the method returns null. If more than one row matched, the last one read
        // is kept.
        if (cursor.moveToFirst()) {
            do {
                result = CursorItem(cursor)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return result
    }

    private fun queryMotivation(request: CheckableItem.Request): CheckableItem? {
        val db = readableDatabase
        var where: String? = null
        var ids: Array<String>? = null
        var orderBy: String? = null
        // This seven-argument query overload has no limit parameter, so the limit is carried
        // inside orderBy, as in "_id desc limit 1". Any other direction value sets no filter or
        // order, and the loop below then keeps the last row read.
        when (request.direction) {
            -1 -> {
                // previous record
                where = "_id < ?"
                orderBy = "_id desc limit 1"
                ids = arrayOf(request.id.toString())
            }
            1 -> {
                // next record
                where = "_id > ?"
                orderBy = "_id limit 1"
                ids = arrayOf(request.id.toString())
            }
            3 -> {
                // record with the given id
                where = "_id = ?"
                ids = arrayOf(request.id.toString())
            }
            0 -> {
                // random record
                orderBy = "RANDOM() limit 1"
            }
        }
        // The favorites filter goes after the direction filter, and "1" goes after the id
        // argument, so placeholders and arguments stay in step. For example, direction 1 gives
        // "_id > ? and mark_favorite = ?" with [id, "1"], and a random request gets only ["1"].
        if (request.isFavoritesOnly) {
            if (where.isNullOrEmpty()) {
                where = "mark_favorite = ?"
            } else {
                where += " and mark_favorite = ?"
            }
            ids = if (ids.isNullOrEmpty()) {
                arrayOf("1")
            } else {
                ids.plus("1")
            }
        }
        val cursor = db.query(
            getTableName(),
            null,
            where,
            ids,
            null,
            null,
            orderBy
        )
        var result: CheckableItem? = null
        if (cursor.moveToFirst()) {
            do {
                result = CursorItem(cursor)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return result
    }

    /**
     * Returns the highest _id, among favorites only when asked. It walks the ascending list to its
     * end and keeps the last value, or returns 0 when no row matches.
     */
    private fun getLastId(favoritesOnly: Boolean): Long {
        var result = 0L
        val rawQuery = StringBuilder()
        rawQuery.append("SELECT ")
        rawQuery.append("_id ")
        rawQuery.append("FROM ")
        rawQuery.append(getTableName())
        if (favoritesOnly) {
            rawQuery.append(" ")
            // The favorites filter is written as literal SQL here, so rawQuery is given no
            // arguments.
            rawQuery.append("WHERE mark_favorite = 1")
        }
        rawQuery.append(" ")
        rawQuery.append("ORDER BY _id ASC")
        val db = readableDatabase
        val cursor = db.rawQuery(rawQuery.toString(), null)
        // On an empty result isAfterLast is already true, so the loop is skipped and 0 is
        // returned.
        cursor.moveToFirst()
        while (!cursor.isAfterLast) {
            result = cursor.getLong(0)
            cursor.moveToNext()
        }
        cursor.close()
        return result
    }
}
