/*
 * Adapts a FrequencySource to the popup menu controller: the items and the selected entry are read
 * from the source on each access, and a picked item goes on as a FrequencyOption.
 */
package app.settings.model

import android.util.SparseArray
import app.popup.PopupItem
import app.settings.adapter.PopupMenuController
import frequency.FrequencyOption
import frequency.FrequencySource

/**
 * The widget's refresh intervals as a popup menu; [onChanged] gets the interval the user picks.
 */
class TimeIntervalMenuModel(
    private val source: FrequencySource,
    private val onChanged: (FrequencyOption) -> Unit = {}
) : PopupMenuController() {

    val selected: FrequencyOption get() = source.getSelectedOption()

    // The unchecked cast holds only while the source's entries are PopupItems.
    @Suppress("UNCHECKED_CAST")
    override val items: SparseArray<PopupItem> get() = source.getFrequencies() as SparseArray<PopupItem>

    // This compiles because FrequencyOption is a PopupItem.
    override val selectedItem: PopupItem get() = selected

    override fun onItemChanged(item: PopupItem) = onChanged(item as FrequencyOption)

    override fun onDismissed() {}
}
