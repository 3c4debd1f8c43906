/*
 * Renders rows of view type 0 as headings by inflating the title layout and setting its text to
 * the row's title.
 */
package app.settings.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import app.ui.binding.VhTitleBinding

class TitleRowAdapter : RowAdapter() {

    override val itemType: Int get() = 0

    inner class TitleViewHolder(val binding: VhTitleBinding) : BaseViewHolder(binding.root)

    override fun createViewHolder(viewGroup: ViewGroup, viewType: Int): TitleViewHolder {
        val titleBinding = VhTitleBinding.inflate(
            LayoutInflater.from(
                viewGroup.context
            ), viewGroup, false
        )
        return TitleViewHolder(titleBinding)
    }

    /**
     * Accepts any Row subclass but needs a holder created here; otherwise the cast throws.
     */
    override fun bindViewHolder(
        baseViewHolder: BaseViewHolder,
        position: Int,
        titleRow: Row
    ) {
        (baseViewHolder as TitleViewHolder).binding.titleTextView.text = titleRow.title
    }
}
