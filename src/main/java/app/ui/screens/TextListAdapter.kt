/*
 * Holds a replaceable list of strings and binds each one, prefixed with a bullet, into a TextView
 * built in code.
 */
package app.ui.screens

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** A list of plain text items, one bulleted line each. */
class TextListAdapter : RecyclerView.Adapter<TextListAdapter.Holder>() {

    private var items = emptyList<String>()

    /**
     * Keeps the given list itself and redraws all rows, as no finer change is reported.
     */
    fun setItems(items: List<String>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(parent.context).apply {
        // 8dp above and below, in pixels.
        val padding = (8 * resources.displayMetrics.density).toInt()
        setPadding(0, padding, 0, padding)
        textSize = 16f
    })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.text.text = "• " + items[position]
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)
}
