/*
 * Drives the main screen under Robolectric as a user does and checks each step against the item
 * DAO: the list must match the DAO's query in order, and adding, editing, favouriting, deleting
 * and the widget action must all reach the database. A tapped cell records a started activity,
 * which openReview turns into a built review screen, and shared reads the text that screen's share
 * menu hands to the chooser. Each test starts the app afresh and polls with AppStart.waitFor until
 * the list or the DAO shows each step.
 */
package com.lorsalin.Motivator.presentation.fragment

import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.dialog.MessageDialog
import com.lorsalin.Motivator.AppStart
import com.lorsalin.Motivator.MyWidget
import com.lorsalin.Motivator.R
import com.lorsalin.Motivator.presentation.activity.MainActivity
import com.lorsalin.Motivator.presentation.activity.ReviewActivity
import core.App
import cursor.CursorItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import repository.ItemDatabase
import com.lorsalin.Motivator.AppStart.Companion.tap

/** The main screen's quote list and the review pager it opens. */
@RunWith(RobolectricTestRunner::class)
class ListItemsFragmentTest {

    private val dao get() = App.get(ItemDatabase::class.java).itemDao

    /**
     * Reads the DAO's query, called with null and false, into CursorItems in cursor order, and use
     * closes the cursor. The first test checks the visible list against this order, so indexes
     * here are list positions.
     */
    private fun quotes() = dao.searchMotivations(null, false).get()!!.use { c ->
        List(c.count) { c.moveToPosition(it); CursorItem(c) }
    }

    /**
     * Measures and lays the list out by hand in a 1080 x 4000 px box, since nothing attached to a
     * window lays it out; a position whose row falls outside that box has no view holder, and the
     * !! throws.
     */
    private fun RecyclerView.cell(position: Int): View {
        measure(0, 0)
        layout(0, 0, 1080, 4000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Taps [cell] and opens the review screen that the tap starts. */
    private fun openReview(app: Application, cell: View): ReviewActivity {
        tap(cell)
        // Robolectric records started activities instead of launching them, so the test polls for
        // the recorded intent and builds the review screen from it. nextStartedActivity also
        // removes that intent, so later checks see only newer starts.
        AppStart.waitFor { shadowOf(app).peekNextStartedActivity() != null }
        return Robolectric.buildActivity(ReviewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    /** The text that the review screen's share hands to the chooser. */
    private fun ReviewActivity.shared(app: Application): String? {
        // Share starts a chooser, and the quote's text sits in the intent the chooser carries as
        // EXTRA_INTENT. The chooser must be the next recorded start, which holds because
        // openReview already consumed the start before it.
        shadowOf(this).clickMenuItem(R.id.action_share)
        return shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)
    }

    @Test
    fun listEditsTheQuotesAndOpensThePagerOnATappedOne() {
        val app = AppStart.startApp()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)!!
        fun cell(position: Int) = list.cell(position)
        fun text(position: Int) = cell(position).findViewById<TextView>(R.id.item_textview)!!.text.toString()
        fun shows(count: Int) = AppStart.waitFor { list.adapter!!.itemCount == count }
        val start = quotes()
        shows(start.size)
        assertEquals(start.map { it.text }, List(start.size) { text(it) })

        // Add: the button's dialog takes the text.
        tap(activity.findViewById<View>(R.id.add_item_button)!!)
        fun answer(input: String) {
            // Idling first lets the dialog fragment's transaction run, so the last MessageDialog
            // found is the one just opened.
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = activity.fragmentManager.fragments.filterIsInstance<MessageDialog>().last().dialog!!
            dialog.findViewById<EditText>(R.id.input)!!.setText(input)
            dialog.findViewById<View>(R.id.positiveButton)!!.performClick()
        }
        answer("  Keep going.  ")
        shows(start.size + 1)
        // Surrounding spaces are dropped: the stored and shown text is "Keep going.", and it lands
        // last, at position start.size.
        assertEquals("Keep going.", quotes().last().text)
        assertEquals("Keep going.", text(start.size))

        // Edit and delete through the cell's menu.
        fun menu(position: Int, action: Int) {
            cell(position).findViewById<View>(R.id.menu_button)!!.performClick()
            val popup = ShadowPopupMenu.getLatestPopupMenu()
            // The popup is never tapped on screen; its click listener is called directly with the
            // chosen menu item.
            shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(action))
        }
        val first = start[0].id
        menu(0, R.id.action_edit)
        answer("Edited")
        AppStart.waitFor { text(0) == "Edited" }
        assertEquals("Edited", dao.getById(first).get()!!.text)

        // The heart marks the quote favourite.
        tap(cell(0).findViewById<View>(R.id.heart_checkbox)!!)
        AppStart.waitFor { dao.isFavorite(first).get() == true }

        menu(0, R.id.action_delete)
        // The count drops back to start.size (one added, one removed), and the deleted id no
        // longer resolves in the DAO.
        shows(start.size)
        assertNull(dao.getById(first).get())

        // The cell's menu puts its quote on the placed widgets.
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(5, ComponentName(app, MyWidget::class.java))
        // After the deletion, position 1 holds start[2], which is why widget 5 must end up with
        // start[2]'s id.
        menu(1, R.id.action_widgets)
        AppStart.waitFor { App.get(ItemDatabase::class.java).settings.quoteIdAt(5) == start[2].id }

        // A tap opens the pager on that quote; paging moves the title.
        val review = openReview(app, cell(1))
        // The list now reads start[1], start[2], start[3] and so on, with the added quote last.
        // Cell 1 is therefore start[2], and the title counts from 1: "Quote 2/n", where n equals
        // start.size again.
        val title = review.findViewById<Toolbar>(R.id.toolbar)!!
        val n = start.size
        AppStart.waitFor { title.title == "Quote 2/$n" }
        // Paging to item 2 reaches start[3], so the title reads "Quote 3/n" and the share must
        // carry start[3]'s text.
        review.findViewById<ViewPager>(R.id.review_container)!!.currentItem = 2
        assertEquals("Quote 3/$n", title.title)
        assertEquals(start[3].text, review.shared(app))
    }

    @Test
    fun favouritesOnlyAndSearchFilterTheListAndDeleteAllThenClearsTheMarks() {
        val app = AppStart.startApp()
        val all = quotes()
        // The favourites are marked in the DAO before the screen is built, so the first load
        // already carries both marks.
        dao.setFavorite(true, all[1].id)
        dao.setFavorite(true, all[3].id)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)!!
        AppStart.waitFor { list.adapter!!.itemCount == all.size }
        shadowOf(activity).clickMenuItem(R.id.action_favorites)
        // With favourites only on, just all[1] and all[3] remain.
        AppStart.waitFor { list.adapter!!.itemCount == 2 }
        val search = activity.findViewById<Toolbar>(R.id.toolbar)!!.menu.findItem(R.id.action_search)
        search.expandActionView()
        (search.actionView as SearchView).setQuery(all[3].text, false)
        // The query is set without submitting, so the filter follows the text alone; it narrows
        // the two favourites to all[3].
        AppStart.waitFor { list.adapter!!.itemCount == 1 }
        // The search result opens the review screen, which pages the favourites, at that quote.
        val review = openReview(app, list.cell(0))
        // Once the pager has an adapter, the shared text shows that it opened on all[3] and not on
        // its first page.
        AppStart.waitFor { review.findViewById<ViewPager>(R.id.review_container)!!.adapter != null }
        assertEquals(all[3].text, review.shared(app))

        shadowOf(activity).clickMenuItem(R.id.action_delete_all)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming empties the filtered list, yet the DAO still returns every quote and all[1]
        // is no longer a favourite: with favourites only on, delete all removes the marks, not the
        // rows.
        AppStart.waitFor { list.adapter!!.itemCount == 0 }
        assertEquals(all.size, quotes().size)
        assertEquals(false, dao.isFavorite(all[1].id).get())
    }
}
