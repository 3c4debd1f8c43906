/*
 * Plain heading row carrying only id, type and title.
 */
package app.settings.adapter

class TitleRow(
    override val id: Int, override val type: Int, override val title: String
) : Row(id, type, title)
