/*
 * Pages through the cursor's quotes, building a centred TextView for each position and removing it
 * when the pager drops it. The page view itself serves as the key object, which isViewFromObject
 * compares by identity.
 */
package pager

import android.database.Cursor
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import checkable.CheckableItem
import cursor.CursorItem

/**
 * One page for each quote of the cursor, showing its text.
 */
class ReviewPagerAdapter(private val cursor: Cursor) : PagerAdapter() {

    /**
     * The cursor's row count, which the pager takes as the number of pages.
     */
    override fun getCount(): Int = cursor.count

    /** The quote at [position], or null past the cursor's end. */
    fun getItem(position: Int): CheckableItem? = if (cursor.moveToPosition(position)) CursorItem(cursor) else null

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = TextView(container.context)
        // 24 dp of padding turned into pixels; at density 2.0 that is 48 px.
        val padding = (24 * container.resources.displayMetrics.density).toInt()
        page.setPadding(padding, padding, padding, padding)
        page.gravity = Gravity.CENTER
        page.textSize = 22f
        // getItem moves the shared cursor; a position it can't reach leaves the page without text.
        page.text = getItem(position)?.text
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, page: Any) {
        container.removeView(page as View)
    }

    override fun isViewFromObject(view: View, page: Any): Boolean = view === page
}
