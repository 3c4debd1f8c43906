/*
 * Reads and advances the quote shown by each home-screen widget. The widget id selects a stored
 * quote id in the widget preferences, and that id is looked up in the item store. Picking a quote
 * saves the new id back only when one is found, so later loads and favorite toggles act on that
 * quote.
 */
package app.settings

import core.App
import repository.ItemDatabase
import storage.ItemDao
import com.lorsalin.Motivator.R
import cursor.CursorItem
import checkable.CheckableItem
import textbitmap.WidgetPrefs

class QuoteRepository(
    private val db: ItemDao,
    private val prefs: WidgetPrefs,
) {
    fun loadQuote(appWidgetId: Int): CheckableItem? {
        val quoteId = prefs.quoteIdAt(appWidgetId)
        return db.getById(quoteId).get()
    }

    fun pickQuote(appWidgetId: Int, step: Int): CheckableItem {
        val currId = prefs.quoteIdAt(appWidgetId)
        val onFavorite = prefs.isShowOnlyFavorite
        var item = db.getMotivation(CheckableItem.Request(currId, onFavorite, step)).get()
        if (item == null) {
            val msgError =
                if (onFavorite)
                    App.instance().context.resources.getString(R.string.empty_favorites_error)
                else
                    App.instance().context.resources.getString(R.string.empty_quotes_error)
            // With no match, a placeholder item with id -1 carries the error text. Its id is not
            // saved, so the stored quote id stays unchanged.
            item = CursorItem(-1, msgError, 0)
        } else {
            prefs.saveQuote(appWidgetId, item.id)
        }
        return item
    }

    fun toggleFavorite(appWidgetId: Int): Boolean {
        val quoteId = prefs.quoteIdAt(appWidgetId)
        // A tap on like toggles the quote's favorite state, which is then read back.
        db.toggleFavorite(quoteId)
        return (App.getService(ItemDatabase::class.java).itemDao.isFavorite(quoteId).get()
                ?: false)
    }
}
