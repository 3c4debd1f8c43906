package app.data.motiv

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Opens the database the app ships in its assets under [name], copying it into the app's database
 * folder first, so the file is never created empty.
 */
internal open class AssetDatabaseHelper(
    private val context: Context,
    private val name: String
) : SQLiteOpenHelper(context, name, null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    override fun getReadableDatabase(): SQLiteDatabase {
        // The asset copy has to come before the super call, which would otherwise create an empty
        // database under the same name.
        ensureDatabaseCopied()
        return super.getReadableDatabase()
    }

    override fun getWritableDatabase(): SQLiteDatabase {
        ensureDatabaseCopied()
        return super.getWritableDatabase()
    }

    fun databaseExists(): Boolean = context.getDatabasePath(name).exists()

    /**
     * Synchronized so that two first opens on different threads do not both copy into the same
     * file.
     */
    @Synchronized
    fun ensureDatabaseCopied() {
        // A file already in place is never overwritten, so changes written to the database stay.
        if (databaseExists()) return
        val file = context.getDatabasePath(name)
        file.parentFile?.mkdirs()
        context.assets.open(name).use { input -> file.outputStream().use { input.copyTo(it) } }
    }

}
