/*
 * Shows a popup menu of choices taken from items and tracks which one is selected. showPopup adds
 * one menu entry per key, using the key as the menu item id, then registers this object for clicks
 * and dismissal. A click moves the isChecked flag from the old selection to the picked item and
 * calls onItemChanged. Dismissal calls onDismissed.
 */
package app.settings.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.util.SparseArray
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.PopupMenu
import app.popup.PopupItem

abstract class PopupMenuController : PopupMenu.OnDismissListener,
    PopupMenu.OnMenuItemClickListener {
    abstract val items: SparseArray<PopupItem>
    abstract val selectedItem: PopupItem
    abstract fun onItemChanged(item: PopupItem)
    abstract fun onDismissed()
    override fun onDismiss(popupMenu: PopupMenu) {
        onDismissed()
    }

    @SuppressLint("RestrictedApi")
    fun showPopup(view: View?) {
        view ?: return
        val items: SparseArray<PopupItem> = items
        val context: Context = view.context
        val popupMenu = PopupMenu(context, view)
        val menu: Menu = popupMenu.menu
        val size: Int = items.size()
        for (index in 0 until size) {
            val id: Int = items.keyAt(index)
            val item: PopupItem = items.get(id)
            val isChecked: Boolean = item.isChecked
            // Only the checked entry is made checkable, so it alone shows a check mark.
            menu.add(0, id, 0, item.title).setCheckable(isChecked).isChecked = isChecked
        }
        popupMenu.show()
        popupMenu.setOnDismissListener(this)
        popupMenu.setOnMenuItemClickListener(this)
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        val itemId = item.itemId
        val selectedItem: PopupItem = selectedItem
        val newItem: PopupItem? = items.get(itemId)
        // Identity check: picking the current selection or an unknown id changes nothing, but the
        // click is still consumed.
        if (newItem != null && selectedItem !== newItem) {
            selectedItem.isChecked = false
            newItem.isChecked = true
            onItemChanged(newItem)
        }
        return true
    }
}
