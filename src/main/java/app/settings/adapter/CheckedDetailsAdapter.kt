/*
 * Binds CheckableRow items of view type 1 into a settings button that shows a title, a description
 * and a circular check box labelled with the row's icon. Each bind reads colours from the
 * ItemDatabase's textBitmapInfo, restores the box to the row's checked value and installs a
 * listener. When the user starts a toggle, the listener updates the row and passes it to the
 * observer.
 */
package app.settings.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.Observer
import app.ui.binding.VhItemSettingsBinding
import com.fenlavo.common.view.widget.CircleCheckBox
import core.App
import repository.ItemDatabase
import textbitmap.TextBitmapInfo

class CheckedDetailsAdapter(val observer: Observer<CheckableRow>) : RowAdapter() {

    override val itemType: Int get() = 1

    override fun bindViewHolder(baseViewHolder: BaseViewHolder, position: Int, row: Row) {
        // Both casts assume this adapter only receives CheckableRow items and holders made by its
        // createViewHolder; anything else throws ClassCastException.
        val item = row as CheckableRow
        val checkedDetailsViewHolder = baseViewHolder as CheckedDetailsViewHolder
        val textBitmapInfo: TextBitmapInfo =
            App[ItemDatabase::class.java].textBitmapInfo
        val checkedDetailsButton = checkedDetailsViewHolder.binding.checkedDetailsButton
        checkedDetailsButton.setTexts(row.title, item.description)
        val circleCheckBox: CircleCheckBox = checkedDetailsButton.checkBox
        circleCheckBox.setShadowEnabled(false)
        circleCheckBox.setCheckedState(item.checked, true, false)
        circleCheckBox.setLabelStyle(
            item.icon, item.icon,
            "",
            "",
            18.0f,
            0,
            textBitmapInfo.primaryColor,
            Color.WHITE,
            Color.GRAY
        )
        checkedDetailsButton.setCheckedChangeListener(object : CircleCheckBox.NoOpCheckListener() {
            override fun onCheckingStarted(circleCheckBox: CircleCheckBox, isChecked: Boolean) {
                // The row is updated before the observer runs, so the observer sees the new state.
                item.checked = isChecked
                observer.onChanged(item)
            }
        })
    }

    override fun createViewHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder {
        val binding = VhItemSettingsBinding.inflate(
            LayoutInflater.from(viewGroup.context), viewGroup, false
        )
        return CheckedDetailsViewHolder(binding)
    }
}
