package app.settings

import app.core.App
import app.db.ItemDatabase
import app.quote.QuoteDatabase
import com.lorsalin.Motivator.R
import cursor.CursorItem
import app.settings.model.CheckableItem
import textbitmap.TextBitmapPrefs

class QuoteRepository(
    private val db: QuoteDatabase,
    private val prefs: TextBitmapPrefs,
) {
    fun loadQuote(appWidgetId: Int): CheckableItem? {
        val quoteId = prefs.quoteIdAt(appWidgetId)
        return db.getQuote(quoteId).get()
    }

    /**
     * On no match, a placeholder with id -1 carrying an error message is returned, and the
     * widget's stored quote id is left unchanged.
     */
    fun pickQuote(appWidgetId: Int, depth: Int): CheckableItem {
        val currId = prefs.quoteIdAt(appWidgetId)
        val onFavorite = prefs.isShowOnlyFavorite
        var item = db.query(CheckableItem.Query(currId, onFavorite, depth)).get()
        if (item == null) {
            val msgError =
                if (onFavorite)
                    App.instance().context.resources.getString(R.string.empty_favorites_error)
                else
                    App.instance().context.resources.getString(R.string.empty_quotes_error)
            item = CursorItem(-1, msgError, 0)
        } else {
            prefs.saveQuote(appWidgetId, item.id)
        }
        return item
    }

    fun isFavorite(appWidgetId: Int): Boolean {
        val quoteId = prefs.quoteIdAt(appWidgetId)
        // Asking for the favorite state also marks the quote as seen.
        db.markSeen(quoteId)
        // A null result from the lookup counts as not favorite.
        return (App.getService(ItemDatabase::class.java).quoteDao().favoriteOf(quoteId).get()
                ?: false)
    }
}
