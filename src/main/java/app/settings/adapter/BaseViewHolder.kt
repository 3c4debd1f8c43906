/*
 * Shared holder type for every row, including the fallback Space.
 */
package app.settings.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
