/*
 * Binds CheckableRow items of view type 2 as single-choice rows: a title and a circular check box
 * labelled with the row's icon. The listener reports only a switch to checked, writing true into
 * the row and notifying the observer. An attempt to uncheck is reverted, so the user can select a
 * row here but cannot clear it.
 */
package app.settings.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.Observer
import app.ui.binding.VhItemLanguageBinding
import com.fenlavo.common.view.widget.CircleCheckBox
import core.App
import repository.ItemDatabase
import textbitmap.TextBitmapInfo

class CircleCheckAdapter(val observer: Observer<CheckableRow>) : RowAdapter() {
    override val itemType: Int
        get() = 2

    inner class CircleCheckViewHolder(val binding: VhItemLanguageBinding) :
        BaseViewHolder(binding.root)

    override fun createViewHolder(viewGroup: ViewGroup, viewType: Int): CircleCheckViewHolder {
        val binding = VhItemLanguageBinding.inflate(
            LayoutInflater.from(
                viewGroup.context
            ), viewGroup, false
        )
        return CircleCheckViewHolder(binding)
    }

    override fun bindViewHolder(baseViewHolder: BaseViewHolder, position: Int, row: Row) {
        // The casts require a CheckableRow and a holder made by createViewHolder; otherwise a
        // ClassCastException is thrown.
        val item = row as CheckableRow
        val circleCheckViewHolder = baseViewHolder as CircleCheckViewHolder
        val textBitmapInfo: TextBitmapInfo =
            App[ItemDatabase::class.java].textBitmapInfo
        val checkedTitleButton = circleCheckViewHolder.binding.checkedTitleButton
        checkedTitleButton.setTitle(row.title)
        val circleCheckBox: CircleCheckBox = checkedTitleButton.checkBox
        circleCheckBox.setShadowEnabled(false)
        circleCheckBox.setCheckedState(item.checked, true, false)
        circleCheckBox.setLabelsWithSpacing(
            item.icon, "", 18.0f, 0,
            textBitmapInfo.primaryColor, Color.WHITE, Color.GRAY
        )
        checkedTitleButton.setCheckedChangeListener(object : CircleCheckBox.NoOpCheckListener() {
            override fun onCheckingStarted(circleCheckBox: CircleCheckBox, isChecked: Boolean) {
                // This listener never sets item.checked to false.
                if (isChecked) {
                    item.checked = isChecked
                    observer.onChanged(item)
                }
            }

            override fun onCheckedChanged(circleCheckBox: CircleCheckBox, isChecked: Boolean) {
                // Turns the box back on whenever it goes off: a tap on the selected row leaves it
                // selected and reports nothing to the observer.
                if (!isChecked) {
                    circleCheckBox.setCheckedState(true, true, false)
                }
            }
        })
    }
}
