/*
 * Reads the widget's settings from the private "widget_prefs" preferences once, in the
 * constructor, into fields. The setters change only those fields, and nothing reaches storage
 * until save() writes all of them back in one apply(). The per-widget quote ids and the
 * database-copied flag skip the fields: each getter reads the preferences directly, and each
 * setter commits its own edit at once. The language is a mutable Language object that save()
 * stores by its id, so selectLanguage followed by save() changes the stored language.
 */
package textbitmap;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import motivation.LanguageProvider;

/**
 * The widget's settings: the buttons it shows, favourites only, the quotes' language and the
 * auto-update interval, which {@link #save()} stores; and the quote each widget shows and the
 * database copy flag, which are stored as they are set.
 */
public class WidgetPrefs {
    /**
     * Both the saved settings and the per-widget quote ids live in this one file, under distinct
     * keys.
     */
    private final SharedPreferences preferences;
    /**
     * The reference is final, but selectLanguage can still change the object, and save() stores
     * whatever id it holds at that moment.
     */
    private final Language language;
    private boolean showMenu;
    private boolean showShare;
    private boolean showLike;
    private boolean showBackward;
    private boolean showForward;
    private boolean showRandom;
    private boolean showOnlyFavorite;
    /**
     * In milliseconds; when it was never stored it defaults to one hour, that is 3,600,000.
     */
    private long widgetRefreshInterval;

    /**
     * Every button defaults to shown and favourites-only to off, so before the first save() the
     * widget shows all buttons and all quotes.
     */
    public WidgetPrefs(Context context) {
        preferences = context.getSharedPreferences("widget_prefs", Context.MODE_PRIVATE);
        showMenu = preferences.getBoolean("menu", true);
        showShare = preferences.getBoolean("share", true);
        showLike = preferences.getBoolean("like", true);
        showBackward = preferences.getBoolean("backward", true);
        showForward = preferences.getBoolean("forward", true);
        showRandom = preferences.getBoolean("random", true);
        showOnlyFavorite = preferences.getBoolean("favorite", false);
        widgetRefreshInterval = preferences.getLong("interval", TimeUnit.HOURS.toMillis(1));
        // Russian quotes on a Russian device, English ones elsewhere, until the user chooses.
        final int defaultLanguage = "ru".equals(Locale.getDefault().getLanguage()) ? Language.RUSSIAN : Language.ENGLISH;
        // A stored id is used as it is; for an id that is neither RUSSIAN nor ENGLISH, both
        // isEnglish and isRussian return false.
        language = new Language(preferences.getInt("language", defaultLanguage));
    }

    public boolean isShowMenu() {
        return showMenu;
    }

    /**
     * Like every setter here, this changes only the in-memory value; if save() is never called,
     * the next WidgetPrefs reads the old stored value.
     */
    public void setShowMenu(boolean showMenu) {
        this.showMenu = showMenu;
    }

    public boolean isShowShare() {
        return showShare;
    }

    public void setShowShare(boolean showShare) {
        this.showShare = showShare;
    }

    public boolean isShowLike() {
        return showLike;
    }

    public void setShowLike(boolean showLike) {
        this.showLike = showLike;
    }

    public boolean isShowBackward() {
        return showBackward;
    }

    public void setShowBackward(boolean showBackward) {
        this.showBackward = showBackward;
    }

    public boolean isShowForward() {
        return showForward;
    }

    public void setShowForward(boolean showForward) {
        this.showForward = showForward;
    }

    public boolean isShowRandom() {
        return showRandom;
    }

    public void setShowRandom(boolean showRandom) {
        this.showRandom = showRandom;
    }

    public boolean isShowOnlyFavorite() {
        return showOnlyFavorite;
    }

    public void setShowOnlyFavorite(boolean showOnlyFavorite) {
        this.showOnlyFavorite = showOnlyFavorite;
    }

    public long getWidgetRefreshInterval() {
        return widgetRefreshInterval;
    }

    /**
     * There is no range check, so save() stores zero or negative values as they are given.
     */
    public void setWidgetRefreshInterval(long widgetRefreshInterval) {
        this.widgetRefreshInterval = widgetRefreshInterval;
    }

    public Language getLanguage() {
        return language;
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background.
     */
    public void save() {
        preferences.edit()
                .putBoolean("menu", showMenu)
                .putBoolean("share", showShare)
                .putBoolean("like", showLike)
                .putBoolean("backward", showBackward)
                .putBoolean("forward", showForward)
                .putBoolean("random", showRandom)
                .putBoolean("favorite", showOnlyFavorite)
                .putLong("interval", widgetRefreshInterval)
                .putInt("language", language.id)
                .apply();
    }

    /**
     * The key is "quote_" followed by the widget id, so widget 7 reads "quote_7"; 0 means no quote
     * has been saved for that widget.
     */
    public long quoteIdAt(int appWidgetId) {
        return preferences.getLong("quote_" + appWidgetId, 0L);
    }

    /**
     * This is written immediately and does not depend on save(), so each widget's current quote is
     * kept even if the other settings are never saved.
     */
    public void saveQuote(int appWidgetId, long quoteId) {
        preferences.edit().putLong("quote_" + appWidgetId, quoteId).apply();
    }

    /**
     * Only this widget's quote key is removed; the shared settings stay for the other widgets.
     */
    public void remove(int appWidgetId) {
        preferences.edit().remove("quote_" + appWidgetId).apply();
    }

    /**
     * This is false until setDatabaseCopied(true) has run.
     */
    public boolean isDatabaseCopied() {
        return preferences.getBoolean("db_copied", false);
    }

    public void setDatabaseCopied(boolean copied) {
        preferences.edit().putBoolean("db_copied", copied).apply();
    }

    /**
     * The quotes' language: {@link #RUSSIAN} or {@link #ENGLISH}.
     */
    public static class Language implements LanguageProvider {
        static final int RUSSIAN = 1;
        static final int ENGLISH = 2;

        /**
         * It is not final, so the single Language that WidgetPrefs holds can switch languages in
         * place.
         */
        private int id;

        Language(int id) {
            this.id = id;
        }

        @Override
        public boolean isEnglish() {
            return id == ENGLISH;
        }

        public boolean isRussian() {
            return id == RUSSIAN;
        }

        /**
         * Any int is accepted; the tests pass RUSSIAN (1) or ENGLISH (2).
         */
        public void selectLanguage(int id) {
            this.id = id;
        }
    }
}
