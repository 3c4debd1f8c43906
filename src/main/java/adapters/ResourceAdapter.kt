/*
 * Shows each background of a submitted list as a card and lets the user toggle it. submitList
 * replaces the whole list, and onCreateViewHolder styles each new card's check box with the app's
 * primary colour. onBindViewHolder fills the image according to the item's kind and sets the box
 * from its isEnabled. A toggle writes isEnabled straight onto the item, then passes that same item
 * to the listener if setListener gave one.
 */
package adapters

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.CellBackgroundCardBinding
import background.ColorRes
import background.DrawableRes
import background.ImageRes
import background.Res
import com.bumptech.glide.Glide
import com.fenlavo.common.view.widget.CircleCheckBox
import core.App
import repository.ItemDatabase
import java.io.File

/**
 * The backgrounds of a list, one card each: the colour, drawable or image, and its check box,
 * which turns the background on or off for the widget.
 */
class ResourceAdapter<T : Res> : RecyclerView.Adapter<ResourceAdapter.ViewHolder>() {

    interface Listener {
        fun onResourceSelected(resource: Res)
    }

    private var items: List<T> = emptyList()
    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun submitList(list: List<T>?) {
        // A null list shows no cards, and every card is redrawn because no diff is made.
        items = list.orEmpty()
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = CellBackgroundCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Checked: a filled circle in the app's colour; unchecked: a white one in a grey ring.
        val color = App[ItemDatabase::class.java].textBitmapInfo.primaryColor
        binding.button.checkBox.setLabelStyle("", "", "", "", 18f, 0, color, Color.WHITE, Color.GRAY)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val res = items[position]
        val button = holder.binding.button
        val image = button.imageView
        when (res) {
            is ColorRes -> image.setImageDrawable(ColorDrawable(res.color))
            is DrawableRes -> image.setImageResource(res.resId)
            is ImageRes -> Glide.with(image).load(File(res.path.orEmpty())).into(image)
        }
        button.checkBox.setCheckedState(res.isEnabled, true, false)
        // The listener is set again on every bind, so a recycled card reports toggles for the item
        // now bound to it.
        button.setOnCheckedChangeListener(object : CircleCheckBox.NoOpCheckListener() {
            override fun onCheckedChanged(checkBox: CircleCheckBox, isChecked: Boolean) {
                // The item is changed in place, so the caller's own list already holds the new
                // state when the listener runs.
                res.isEnabled = isChecked
                listener?.onResourceSelected(res)
            }
        })
    }

    class ViewHolder(val binding: CellBackgroundCardBinding) : RecyclerView.ViewHolder(binding.root)
}
