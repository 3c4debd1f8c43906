/*
 * Settings row with an on/off state, an icon label and an optional description; the check adapters
 * change checked in place when the user toggles it.
 */
package app.settings.adapter

class CheckableRow(
    override val id: Int, override val type: Int,
    var checked: Boolean, val icon: String,
    override val title: String, var description: String? = null
) : Row(id, type, title) {
    val isChecked: Boolean get() = checked

    /**
     * Unlike Row, equality covers every field, so DiffUtil treats a change of checked, icon, title
     * or description as a content change.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CheckableRow) return false
        if (this.id != other.id) return false
        if (this.type != other.type) return false
        if (this.checked != other.checked) return false
        if (this.icon != other.icon) return false
        if (this.title != other.title) return false
        return this.description == other.description
    }

    override fun hashCode(): Int {
        var result = this.id.hashCode()
        // Standard 31-multiplier mix: id 4 and type 1 give 31*4+1 = 125 before checked is added.
        result = 31 * result + this.type
        result = 31 * result + (if (this.checked) 1 else 0)
        result = 31 * result + this.icon.hashCode()
        result = 31 * result + this.title.hashCode()
        return 31 * result + (this.description?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "Item(id=" + this.id + ", type=" + this.type + ", isChecked=" + this.checked + ", icon=" + this.icon + ", title=" + this.title + ", description=" + this.description + ")"
    }
}
