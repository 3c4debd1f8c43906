/*
 * Base list row. Two rows are equal when their id and exact runtime class match, so a TitleRow and
 * a CheckableRow that share an id differ.
 */
package app.settings.adapter

abstract class Row(open val id: Int, open val type: Int, open val title: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (this.javaClass != other?.javaClass) return false
        val row = other as Row
        return this.id == row.id
    }

    override fun hashCode(): Int = this.id.hashCode()
}
