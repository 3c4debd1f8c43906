/*
 * Checkable list item built from a database cursor row, its checked state held as an integer flag.
 */
package cursor

import android.database.Cursor
import checkable.CheckableItem

class CursorItem(
    override val id: Long,
    override val text: String,
    private var checked: Int
) : CheckableItem {

    /**
     * Reads columns by position, so the query must return id, text and the checked flag in that
     * order.
     */
    constructor(cursor: Cursor) : this(
        cursor.getLong(0),
        cursor.getString(1),
        cursor.getInt(2)
    )

    /**
     * Only 1 counts as checked; toggling any other value sets 1.
     */
    override fun isChecked() = checked == 1

    fun toggle() {
        checked = if (!isChecked()) 1 else 0
    }

    override fun toString(): String {
        return "CursorItem(id_=$id, text='$text', isChecked=${isChecked()})"
    }
}
