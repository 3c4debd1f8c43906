/*
 * Adds two widgets through AppStart.addWidget and drives their buttons by clicking views in the
 * layout that the AppWidgetManager shadow returns. Each step is checked against QuoteRepository
 * and the settings' per-widget quote id. The shown bitmap must match TextBitmapInfo's rendering of
 * the expected quote text. Deleting widget 1 must leave only widget 2's quote_ entry in
 * widget_prefs. Other tests open the configuration screen with no widget id, and check that
 * outlined text reaches both edges of its bitmap.
 */
package com.lorsalin.Motivator

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import app.settings.QuoteRepository
import com.lorsalin.Motivator.presentation.activity.ConfigActivity
import com.lorsalin.Motivator.presentation.activity.MainActivity
import core.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import repository.ItemDatabase
import textbitmap.TextBitmapInfo

/** A widget added as a launcher does, then read and stepped through its own buttons. */
@RunWith(RobolectricTestRunner::class)
class MyWidgetTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Bitmap on the background_font ImageView of the widget's current view; the cast fails if the
     * widget shows anything but a BitmapDrawable.
     */
    private fun shown(id: Int) = (shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id)
        .findViewById<ImageView>(R.id.background_font)!!.drawable as BitmapDrawable).bitmap

    /**
     * Clicks the button in the widget's view, then idles the main looper so whatever the click
     * posted has run before the next check.
     */
    private fun tap(id: Int, button: Int) {
        shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id).findViewById<ImageView>(button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun addedWidgetShowsItsQuoteAndItsButtonsStepThroughTheDatabase() {
        // Auto-refresh off, so only the buttons move the quote.
        app.getSharedPreferences("widget_prefs", Context.MODE_PRIVATE).edit().putLong("interval", 0).commit()
        // The interval was written before startApp so the app reads 0 when it starts; commit
        // writes it synchronously.
        AppStart.startApp()
        val settings = App.get(ItemDatabase::class.java).settings
        val quotes = QuoteRepository(App.get(ItemDatabase::class.java).itemDao, settings)
        AppStart.addWidget(app, 1)
        AppStart.addWidget(app, 2)
        // A newly added widget starts at quote id 1.
        val first = quotes.loadQuote(1)!!
        assertEquals(1L, first.id)
        assertTrue(shown(1).sameAs(TextBitmapInfo.createTextBitmap(first.text)))

        tap(1, R.id.forward)
        tap(1, R.id.forward)
        // Two forward taps take widget 1 from id 1 to 3, and the backward tap then gives 2. Widget
        // 2 stays at 1, so each widget keeps its own position.
        assertEquals(3L, settings.quoteIdAt(1))
        assertTrue(shown(1).sameAs(TextBitmapInfo.createTextBitmap(quotes.loadQuote(1)!!.text)))
        tap(1, R.id.backward)
        assertEquals(2L, settings.quoteIdAt(1))
        assertEquals(1L, settings.quoteIdAt(2))
        tap(2, R.id.random)
        assertTrue(shown(2).sameAs(TextBitmapInfo.createTextBitmap(quotes.loadQuote(2)!!.text)))
        // The random button on widget 2 leaves widget 1's id untouched.
        assertEquals(2L, settings.quoteIdAt(1))

        tap(1, R.id.like)
        assertTrue(quotes.loadQuote(1)!!.isChecked())
        tap(1, R.id.share)
        // share starts an intent that wraps another in EXTRA_INTENT, and the inner intent carries
        // the quote text.
        val shared = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(quotes.loadQuote(1)!!.text, shared.getStringExtra(Intent.EXTRA_TEXT))
        tap(1, R.id.editor)
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // Sent straight to MyWidget by component, the deletion broadcast that removing widget 1
        // would produce.
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setComponent(ComponentName(app, MyWidget::class.java))
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 1))
        shadowOf(Looper.getMainLooper()).idle()
        val stored = app.getSharedPreferences("widget_prefs", Context.MODE_PRIVATE).all.keys
        // Only widget 2's key remains; other keys such as interval are left out by the prefix
        // filter.
        assertEquals(listOf("quote_2"), stored.filter { it.startsWith("quote_") })
    }

    @Test
    fun configurationWithoutAWidgetIdClosesCancelled() {
        AppStart.startApp()
        // No EXTRA_APPWIDGET_ID is given, so the screen must finish cancelled, and nothing is
        // stored for INVALID_APPWIDGET_ID, which reads back as 0.
        val activity = Robolectric.buildActivity(ConfigActivity::class.java).setup().get()
        AppStart.waitFor { activity.isFinishing }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertEquals(0L, App.get(ItemDatabase::class.java).settings.quoteIdAt(AppWidgetManager.INVALID_APPWIDGET_ID))
    }

    /** The widget's button glyphs are drawn so; a text wider than its size shows whole. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun outlinedTextIsCentredInItsBitmap() {
        AppStart.startApp()
        val bitmap = TextBitmapInfo.createOutlinedTextBitmap("Carpe diem", Color.WHITE, 30f)
        // inked tells whether any pixel in the given columns has non-zero alpha. Ink in both the
        // first and the last quarter of the width shows the text spans the bitmap and is not cut
        // off or pushed to one side.
        fun inked(columns: IntRange) = columns.any { x -> (0 until bitmap.height).any { y -> Color.alpha(bitmap.getPixel(x, y)) != 0 } }
        assertTrue(inked(0 until bitmap.width / 4))
        assertTrue(inked(bitmap.width * 3 / 4 until bitmap.width))
    }
}
