/*
 * Runs QuoteRepository over an ItemDatabase and the WidgetPrefs that the database exposes as its
 * settings. The tests pick quotes by widget id and step, then check which id each widget has
 * stored.
 */
package app.settings

import com.lorsalin.Motivator.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import repository.ItemDatabase

/** The widget's steps through the quotes database: each widget keeps its own quote. */
@RunWith(RobolectricTestRunner::class)
class QuoteRepositoryTest {

    private val app = RuntimeEnvironment.getApplication()
    private val database = ItemDatabase()
    private val settings = database.settings
    private val quotes = QuoteRepository(database.itemDao, settings)

    @Test
    fun stepsWrapAroundAndFollowTheWidgetId() {
        settings.language.selectLanguage(2)
        // Widget 7 has no saved quote, and a step of 3 lands on id 1. A step of -1 from 1 wraps to
        // id 6, a step of +1 from 6 wraps back to 1, and another +1 gives 2.
        assertEquals(1L, quotes.pickQuote(7, 3).id)
        assertEquals(6L, quotes.pickQuote(7, -1).id)
        assertEquals(1L, quotes.pickQuote(7, 1).id)
        assertEquals(2L, quotes.pickQuote(7, 1).id)
        assertEquals("Well begun is half done.", quotes.loadQuote(7)!!.text)
        // Only widget 7 was stepped, so widget 8 still reads the default 0.
        assertEquals(0L, settings.quoteIdAt(8))
    }

    @Test
    fun favoritesOnlyShowsAMessageUntilOneIsMarked() {
        settings.language.selectLanguage(1)
        settings.isShowOnlyFavorite = true
        quotes.pickQuote(3, 3).let {
            // With favourites-only on and no favourite marked, the pick has id -1 and carries the
            // empty-favourites message, and nothing is saved for widget 3.
            assertEquals(-1L, it.id)
            assertEquals(app.getString(R.string.empty_favorites_error), it.text)
        }
        assertEquals(0L, settings.quoteIdAt(3))
        database.itemDao.setFavorite(true, 4)
        // Once quote 4 is marked, a step of 0 finds it and saves its id for widget 3.
        assertEquals("Не откладывай на завтра то, что можно сделать сегодня.", quotes.pickQuote(3, 0).text)
        assertEquals(4L, settings.quoteIdAt(3))
    }

}
