package app.popup

/**
 * An entry of a popup menu; the checked entry shows a check mark.
 */
open class PopupItem(val title: CharSequence, var isChecked: Boolean)
