/*
 * Opens the settings destination of the main screen, drives its rows as a user does, and checks
 * that each choice reaches the stored preferences, the widget's next update and the scheduled
 * WorkManager job. openSettings must run first because it fills list, which rows and row read. row
 * scrolls a titled row into view and returns its button. updateWidget sends the launcher's update
 * broadcast and returns the views the shadow widget manager then holds. Each test instance starts
 * its own app and widget-manager shadow.
 */
package com.lorsalin.Motivator.presentation.fragment

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.ImageView
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import app.settings.adapter.CheckableRow
import app.settings.adapter.Row
import app.settings.adapter.RowListAdapter
import com.lorsalin.Motivator.AppStart
import com.lorsalin.Motivator.MyWidget
import com.lorsalin.Motivator.R
import com.lorsalin.Motivator.presentation.activity.MainActivity
import core.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import repository.ItemDatabase
import textbitmap.TextBitmapInfo
import java.time.Duration
import kotlin.concurrent.thread
import java.util.concurrent.TimeUnit
import com.lorsalin.Motivator.AppStart.Companion.tap

/** The settings destination of the main screen, its rows tapped as a user does. */
@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {

    private val app = AppStart.startApp()
    private val widgets = shadowOf(AppWidgetManager.getInstance(app))
    private lateinit var list: RecyclerView

    private fun openSettings() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Unpaid, the main screen's purchase sync turns the widget's auto-refresh off.
        AppStart.waitFor { App.get(ItemDatabase::class.java).settings.widgetRefreshInterval == 0L }
        activity.findViewById<View>(R.id.navigation_settings)!!.performClick()
        // The id is looked up again on each poll because before the switch the same id finds the
        // quote list; list is kept only once it holds a RowListAdapter with rows.
        AppStart.waitFor {
            list = activity.findViewById(R.id.recycler_view)!!
            list.adapter is RowListAdapter && rows().isNotEmpty()
        }
    }

    /** Runs the main looper a little on, so layout passes and row animations run. */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun rows(): List<Row> = (list.adapter as RowListAdapter).currentList

    /** The button of the row titled [title], scrolled into view. */
    private fun row(title: String): View {
        // A title that is not listed gives -1, so no view holder is found below and the !! throws.
        val position = rows().indexOfFirst { it.title == title }
        list.scrollToPosition(position)
        // The scroll takes effect on the next layout pass, which idle runs, so the view holder
        // exists afterwards.
        idle()
        val view = list.findViewHolderForAdapterPosition(position)!!.itemView
        // Rows that have a details button take taps there; the others have only the title button.
        return view.findViewById<View?>(R.id.checked_details_button) ?: view.findViewById(R.id.checked_title_button)!!
    }

    /** The widget's next update, as the launcher asks for it. */
    private fun updateWidget(id: Int): View {
        // Each call sends a fresh update broadcast for this one id and idles the looper, so
        // MyWidget handles it before the shadow manager is read.
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(ComponentName(app, MyWidget::class.java))
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        shadowOf(Looper.getMainLooper()).idle()
        return widgets.getViewFor(id)
    }

    @Test
    fun screenListsTheRowsAndItsChoicesReachTheWidgetsNextUpdate() {
        openSettings()
        // The titles are checked in order, so adding, removing or moving a row breaks this check.
        assertEquals(
            listOf("Widget", "Favourites only", "Menu button", "Share button", "Like button", "Back button",
                "Forward button", "Random button", "Never", "Language of the quotes", "Русский", "English"),
            rows().map { it.title }
        )

        val (id, widget) = AppStart.addWidget(app)
        assertEquals(View.VISIBLE, widget.findViewById<View>(R.id.share)!!.visibility)
        tap(row("Share button"))
        // The stored share flag is read with a default of true, so the wait ends only once the tap
        // has written false.
        AppStart.waitFor { !app.getSharedPreferences("widget_prefs", Context.MODE_PRIVATE).getBoolean("share", true) }
        assertEquals(View.GONE, updateWidget(id).findViewById<View>(R.id.share)!!.visibility)
        // Only the toggled button changes, so like stays visible.
        assertEquals(View.VISIBLE, updateWidget(id).findViewById<View>(R.id.like)!!.visibility)

        // The quotes were English (the device's language); the widget now reads the Russian table.
        tap(row("Русский"))
        AppStart.waitFor { app.getSharedPreferences("widget_prefs", Context.MODE_PRIVATE).getInt("language", 2) == 1 }
        val shown = (updateWidget(id).findViewById<ImageView>(R.id.background_font)!!.drawable as BitmapDrawable).bitmap
        val quote = App.get(ItemDatabase::class.java).itemDao.getById(App.get(ItemDatabase::class.java).settings.quoteIdAt(id)).get()!!
        // The quote must hold at least one letter between 'А' and 'я', which shows that the quote
        // picked after the switch comes from the other table.
        assertTrue(quote.text.any { it in 'А'..'я' })
        // sameAs compares pixel by pixel, so the widget must draw exactly what createTextBitmap
        // makes from that quote's text.
        assertTrue(shown.sameAs(TextBitmapInfo.createTextBitmap(quote.text)))
        // The last two rows are the language rows: the tapped one becomes checked and the other
        // unchecked.
        AppStart.waitFor { rows().map { (it as? CheckableRow)?.checked }.takeLast(2) == listOf(true, false) }
    }

    @Test
    fun anotherIntervalReschedulesThePeriodicWork() {
        openSettings()
        // Counts the open popup windows by their view root names; tapping the Never row must open
        // exactly one.
        fun popups() = WindowManagerGlobal.getInstance().viewRootNames.count { it.startsWith("PopupWindow:") }
        tap(row("Never"))
        assertEquals(1, popups())
        // The popup's content is either the ListView itself or a group whose first child is that
        // ListView.
        val menu = shadowOf(app).latestPopupWindow.contentView.let {
            it as? ListView ?: (it as ViewGroup).getChildAt(0) as ListView
        }
        // Picks the entry by its label, and first throws if no "6 hours" entry exists.
        val position = (0 until menu.adapter.count).first { menu.adapter.getItem(it).toString() == "6 hours" }
        menu.performItemClick(null, position, 0)
        val work = WorkManagerImpl.getInstance(app).workDatabase.workSpecDao()
        // Reads the spec's interval on a worker thread and joins it, so the caller still gets the
        // value before returning.
        fun interval(id: String): Long {
            var interval = 0L
            // Room refuses queries on the main thread.
            thread { interval = work.getWorkSpec(id)!!.intervalDuration }.join()
            return interval
        }
        // Passes once the unique work auto_update_key has an enqueued entry that repeats every
        // 21,600,000 ms, i.e. six hours.
        AppStart.waitFor {
            WorkManager.getInstance(app).getWorkInfosForUniqueWork("auto_update_key").get().any {
                it.state == WorkInfo.State.ENQUEUED && interval(it.id.toString()) == TimeUnit.HOURS.toMillis(6)
            }
        }
        // The new interval is also stored in the settings, and the row that read "Never" now shows
        // the chosen label.
        assertEquals(TimeUnit.HOURS.toMillis(6), App.get(ItemDatabase::class.java).settings.widgetRefreshInterval)
        AppStart.waitFor { rows().any { it.title == "6 hours" } }
    }
}
