/*
 * Binds CheckableRow items of view type 3 with the same settings-item layout and holder as the
 * checked-details adapter, but makes the whole button a click target rather than a toggle. Clicks
 * pass the button view to the observer, with a one-second throttle. The check box only shows the
 * row's stored checked value and is not changed here.
 */
package app.settings.adapter

import android.graphics.Color
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import app.ui.binding.VhItemSettingsBinding
import com.fenlavo.common.view.widget.CircleCheckBox
import core.App
import repository.ItemDatabase
import textbitmap.TextBitmapInfo

class DetailsButtonAdapter(private val observer: Observer<View>) : RowAdapter() {

    override val itemType: Int get() = 3

    override fun bindViewHolder(baseViewHolder: BaseViewHolder, position: Int, row: Row) {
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
        checkedDetailsButton.setOnClickListener(object : View.OnClickListener {
            // Kept per listener, and each bind sets a new listener, so rebinding resets the
            // throttle; starting at 0 lets the first click through once a second has passed since
            // boot.
            private var lastClickTime: Long = 0
            override fun onClick(v: View) {
                val currentTime = SystemClock.elapsedRealtime()
                // Ignore clicks that follow the previous one within a second
                if (currentTime - lastClickTime < 1000) return
                // Only accepted clicks move the mark: a click at 10000 ms passes, one at 10600 is
                // ignored, and one at 11100 passes because 1100 ≥ 1000.
                lastClickTime = SystemClock.elapsedRealtime()
                observer.onChanged(checkedDetailsViewHolder.binding.checkedDetailsButton)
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
