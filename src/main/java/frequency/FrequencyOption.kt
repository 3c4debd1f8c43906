package frequency

import app.popup.PopupItem

/**
 * An interval of [millis] with its [label]; selected while it equals the chosen interval.
 */
class FrequencyOption(val millis: Long, val label: String, selectedMillis: Long) :
    PopupItem(label, millis == selectedMillis) {

    /**
     * The checked state the constructor set from millis == selectedMillis.
     */
    fun isSelected(): Boolean = isChecked
}
