/*
 * Per-type plug-in registered under itemType; returning a null holder gives an empty Space row.
 */
package app.settings.adapter

import android.view.ViewGroup

abstract class RowAdapter {

    abstract fun createViewHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder?

    abstract fun bindViewHolder(baseViewHolder: BaseViewHolder, position: Int, row: Row)

    abstract val itemType: Int
}
