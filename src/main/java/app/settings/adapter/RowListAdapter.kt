/*
 * Delegating list adapter: each row's type picks the registered RowAdapter that creates and binds
 * its holder, so registerAdapter must run for a type before rows of that type are shown. Rows with
 * no adapter get an empty Space and are never bound.
 */
package app.settings.adapter

import android.view.ViewGroup
import android.widget.Space
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

class RowListAdapter : ListAdapter<Row, BaseViewHolder>(diffCallback) {

    companion object {
        private val diffCallback: DiffUtil.ItemCallback<Row> =
            object : DiffUtil.ItemCallback<Row>() {

                override fun areItemsTheSame(oldItem: Row, newItem: Row): Boolean {
                    return oldItem.id == newItem.id
                }

                override fun areContentsTheSame(oldItem: Row, newItem: Row): Boolean {
                    // Uses the row's own equals, so a TitleRow with the same id counts as
                    // unchanged even if its title differs.
                    return oldItem == newItem
                }
            }
    }

    private val adapters: MutableMap<Int, RowAdapter> = HashMap()

    fun registerAdapter(rowAdapter: RowAdapter) {
        // A second adapter with the same itemType replaces the first.
        adapters[rowAdapter.itemType] = rowAdapter
    }

    override fun getItemViewType(position: Int): Int = getItem(position).type

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder {
        val rowAdapter: RowAdapter? = adapters[viewType]
        rowAdapter?.createViewHolder(viewGroup, viewType)?.let { return it }
        return BaseViewHolder(Space(viewGroup.context))
    }

    override fun onBindViewHolder(baseViewHolder: BaseViewHolder, position: Int) {
        val item = getItem(position)
        val rowAdapter: RowAdapter? = adapters[item.type]
        rowAdapter?.bindViewHolder(baseViewHolder, position, item)
    }
}
