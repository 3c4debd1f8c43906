/*
 * Serves a carousel's text cells from the consent config's age options: it reports LOOPS copies of
 * the list and maps each position back by remainder, so the carousel can start mid-list and scroll
 * far either way.
 */
package app.ui.screens

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import privacy.consent.ConsentManager

/**
 * The age carousel's items: the consent settings' age options, repeated so the carousel can turn
 * round.
 */
class CircleAdapter : RecyclerView.Adapter<CircleAdapter.Holder>() {

    private val items = ConsentManager.getInstance().getConfig().getAgeOptions()

    /**
     * With 5 options, position 7 shows index 2; with no options the count is 0 and nothing binds.
     */
    fun getItem(position: Int): String = items[position % items.size]

    override fun getItemCount() = items.size * LOOPS

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(parent.context).apply {
        layoutParams = ViewGroup.LayoutParams((72 * resources.displayMetrics.density).toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
        gravity = Gravity.CENTER
        textSize = 32f
    })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.text.text = getItem(position)
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    private companion object {
        const val LOOPS = 100
    }
}
