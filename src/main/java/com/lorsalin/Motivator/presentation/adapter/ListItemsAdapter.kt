/*
 * Binds quote rows from a database cursor: each bind moves the cursor to the row and wraps it in a
 * CursorItem for the cell. Row taps, heart toggles and menu taps go to the Listener. The adapter
 * owns the cursor it holds and closes it when a different one replaces it.
 */
package com.lorsalin.Motivator.presentation.adapter

import android.database.Cursor
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.CellListItemBinding
import checkable.CheckableItem
import com.fenlavo.common.view.widget.CircleCheckBox
import core.App
import cursor.CursorItem
import repository.ItemDatabase

/**
 * The quotes of a cursor, one cell each: the favourite check box, the text and the cell's menu.
 */
class ListItemsAdapter(private val listener: Listener) : RecyclerView.Adapter<ListItemsAdapter.ViewHolder>() {

    interface Listener {
        fun onItemClick(position: Int)
        fun onFavoriteChanged(item: CheckableItem, isChecked: Boolean)
        fun onMenuClick(anchor: View, item: CheckableItem)
    }

    private var cursor: Cursor? = null

    /** Shows [cursor] instead of the current one, which is closed. */
    fun swapCursor(cursor: Cursor) {
        // Passing the same cursor again keeps it open and only redraws.
        if (this.cursor !== cursor) this.cursor?.close()
        this.cursor = cursor
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = cursor?.count ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(CellListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val cursor = cursor ?: return
        // The cursor is shared, so each bind repositions it first; a position it can't reach
        // leaves the cell as it was.
        if (cursor.moveToPosition(position)) holder.bind(CursorItem(cursor))
    }

    inner class ViewHolder(private val binding: CellListItemBinding) : RecyclerView.ViewHolder(binding.root) {

        init {
            // bindingAdapterPosition is read at tap time, so it reflects changes since binding,
            // and is -1 (NO_POSITION) if the row is gone.
            binding.container.setOnClickListener { listener.onItemClick(bindingAdapterPosition) }
            // The heart: filled in the app's colour when the quote is a favourite.
            val icons = App.get(ItemDatabase::class.java).textBitmapInfo
            binding.heartCheckbox.setLabelsWithSpacing(
                icons.likeIcon.orEmpty(), icons.likeIcon.orEmpty(), 18f, 0, icons.primaryColor, Color.WHITE, Color.GRAY
            )
        }

        fun bind(item: CheckableItem) {
            binding.itemTextview.text = item.text
            binding.heartCheckbox.setCheckedState(item.isChecked(), true, false)
            // Set anew on each bind so a recycled cell reports the quote it now shows.
            binding.heartCheckbox.setOnCheckedChangeListener(object : CircleCheckBox.NoOpCheckListener() {
                override fun onCheckedChanged(checkBox: CircleCheckBox, isChecked: Boolean) {
                    listener.onFavoriteChanged(item, isChecked)
                }
            })
            binding.menuButton.setOnClickListener { listener.onMenuClick(it, item) }
        }
    }
}
