/*
 * Builds the settings list for the widget and applies a tap on one of its rows. getRows reads the
 * current flags from the widget preferences into title rows and checkable rows. Each row is tagged
 * with a row id and a row type from the companion constants. changeItem receives a row back, maps
 * its id to the matching flag in the database settings, then saves. Both methods run on the IO
 * dispatcher, and the row ids must match between them because changeItem matches on them.
 */
package app.settings

import core.App
import repository.ItemDatabase
import app.imagepicker.HtmlUtils
import app.settings.adapter.CheckableRow
import app.settings.adapter.Row
import app.settings.adapter.TitleRow
import app.settings.model.TimeIntervalMenuModel
import com.lorsalin.Motivator.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import textbitmap.TextBitmapInfo
import textbitmap.WidgetPrefs

class SettingsUseCase(
    val prefs: WidgetPrefs,
    val icon: TextBitmapInfo,
    private val timeIntervalMenuModel: TimeIntervalMenuModel,
) {
    suspend fun changeItem(item: CheckableRow) {
        withContext(Dispatchers.IO) {
            val dbPrefs = App.getService(ItemDatabase::class.java).settings
            // Ids with no branch here, such as the titles and UPDATE_TIME_ID, change nothing but
            // still lead to a save.
            when (item.id) {
                ITEM_LIKE       -> dbPrefs.isShowLike = item.isChecked
                ITEM_SHARE      -> dbPrefs.isShowShare = item.isChecked
                ITEM_BACK       -> dbPrefs.isShowBackward = item.isChecked
                ITEM_FORWARD    -> dbPrefs.isShowForward = item.isChecked
                ITEM_RANDOM     -> dbPrefs.isShowRandom = item.isChecked
                ITEM_FVT_ONLY   -> dbPrefs.isShowOnlyFavorite = item.isChecked
                ITEM_MENU       -> dbPrefs.isShowMenu = item.isChecked
                // language ids: 1 for the Russian row, 2 for the English row
                LANG_RU         -> dbPrefs.language.selectLanguage(1)
                LANG_EN         -> dbPrefs.language.selectLanguage(2)
            }
            dbPrefs.save()
        }
    }

    suspend fun getRows(): List<Row> = withContext(Dispatchers.IO) {
        mutableListOf<Row>().also {
            val txtWidget       = HtmlUtils.getString(R.string.widget)
            val items           = HtmlUtils.getStringArray(R.array.settings_title)
            val msgShowFvt      = HtmlUtils.getString(R.string.settings_show_favorite)
            val msgShowMenu     = HtmlUtils.getString(R.string.settings_show_button)
            val msgAutoUpdate   = HtmlUtils.getString(R.string.auto_update_widget)

            it.add(TitleRow(TITLE_WIDGET, ID_TITLE, txtWidget))
            // Each checkable row takes its title from settings_title by position, so the array
            // needs at least seven entries in this order. Rows after the first two reuse the
            // show-button subtitle.
            it.add(CheckableRow(ITEM_FVT_ONLY, ID_WIDGET, prefs.isShowOnlyFavorite, icon.IMAGE, items[0], msgShowFvt))
            it.add(CheckableRow(ITEM_MENU,  ID_WIDGET, prefs.isShowMenu, icon.MENU, items[1], msgShowMenu))
            it.add(CheckableRow(ITEM_SHARE, ID_WIDGET, prefs.isShowShare, icon.SHARE, items[2], msgShowMenu))
            it.add(CheckableRow(ITEM_LIKE, ID_WIDGET, prefs.isShowLike, icon.LIKE, items[3], msgShowMenu))
            it.add(CheckableRow(ITEM_BACK, ID_WIDGET, prefs.isShowBackward, icon.BACKWARD, items[4], msgShowMenu))
            it.add(CheckableRow(ITEM_FORWARD, ID_WIDGET, prefs.isShowForward, icon.FORWARD, items[5], msgShowMenu))
            it.add(CheckableRow(ITEM_RANDOM, ID_WIDGET, prefs.isShowRandom, icon.RANDOM, items[6], msgShowMenu))
            val timeModelItem = timeIntervalMenuModel.selected
            // The auto-update row is checked when the selected interval is above zero, so 0 millis
            // shows it unchecked. Its id has no branch in changeItem.
            it.add(CheckableRow(UPDATE_TIME_ID, ID_WID_TIME, timeModelItem.millis>0, icon.TIME, timeModelItem.label, msgAutoUpdate))

            val txtLang = HtmlUtils.getString(R.string.language)
            it.add(TitleRow(TITLE_LANG, ID_TITLE, txtLang))
            // The two language rows act as a pair, and exactly one of them is checked, derived
            // from the single isEnglish flag.
            val isEnglish = prefs.language.isEnglish
            it.add(CheckableRow(LANG_RU, ID_LANG, !isEnglish, icon.CHECK, "Русский"))
            it.add(CheckableRow(LANG_EN, ID_LANG, isEnglish, icon.CHECK, "English"))
        }
    }

    /**
     * Row ids 0 to 11 are unique per row. Row types group the rows into title, widget toggle,
     * language and time rows.
     */
    companion object {
        // row ids
        private const val TITLE_WIDGET = 0
        private const val ITEM_FVT_ONLY = 1
        private const val ITEM_MENU = 2
        private const val ITEM_SHARE = 3
        private const val ITEM_LIKE = 4
        private const val ITEM_BACK = 5
        private const val ITEM_FORWARD = 6
        private const val ITEM_RANDOM = 7
        private const val UPDATE_TIME_ID = 8
        private const val TITLE_LANG = 9
        private const val LANG_RU = 10
        private const val LANG_EN = 11

        // row types
        private const val ID_TITLE = 0
        private const val ID_WIDGET = 1
        private const val ID_LANG = 2
        private const val ID_WID_TIME = 3
    }
}
