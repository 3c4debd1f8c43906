/*
 * Offers the widget refresh choices as ten FrequencyOption entries, keys 0 to 9 running from
 * disabled up to 30 days. Each entry has a localized label and is given the interval currently
 * stored in WidgetPrefs. getFrequencies builds and caches the table, getSelectedOption scans it
 * for the option that reports itself selected, and clear() forces a rebuild on the next access.
 */
package textbitmap

import android.util.SparseArray
import app.imagepicker.HtmlUtils
import com.lorsalin.Motivator.R
import frequency.FrequencyOption
import frequency.FrequencySource
import java.util.concurrent.TimeUnit

class FrequencyProvider(private val prefs: WidgetPrefs) : FrequencySource {

    /**
     * Built once on first use; clear() drops it so labels and the chosen interval are read again.
     */
    private var frequencyCache: SparseArray<FrequencyOption>? = null

    override fun getSelectedOption(): FrequencyOption {
        val options = getFrequencies()
        // Scans in SparseArray index order, which follows the ascending keys; selected is reset to
        // null after each miss so the last option is not returned when none matches.
        var selected: FrequencyOption? = null
        for (i in 0 until options.size()) {
            selected = options.valueAt(i)
            if (selected.isSelected()) break
            selected = null
        }
        // With no match, index 0 is the disabled option with a 0 ms interval; the table always
        // holds ten entries, so valueAt(0) exists.
        if (selected == null) selected = options.valueAt(0)
        return selected!!
    }

    override fun getFrequencies(): SparseArray<FrequencyOption> {
        if (frequencyCache == null) {
            // All options get the widget's interval as chosen now; a later change in the prefs is
            // not seen until clear().
            val currentInterval = prefs.widgetRefreshInterval
            val options = SparseArray<FrequencyOption>()
            // Intervals are Long milliseconds: 15 minutes is 900000, and 30 days is 2592000000,
            // beyond Int range.
            options.put(0, FrequencyOption(0, HtmlUtils.string(R.string.frequency_disabled), currentInterval))
            options.put(
                1,
                FrequencyOption(
                    TimeUnit.MINUTES.toMillis(15),
                    HtmlUtils.stringPlural(R.plurals.minutes, 15),
                    currentInterval
                )
            )
            options.put(
                2,
                FrequencyOption(
                    TimeUnit.MINUTES.toMillis(30),
                    HtmlUtils.stringPlural(R.plurals.minutes, 30),
                    currentInterval
                )
            )
            options.put(
                3,
                FrequencyOption(
                    TimeUnit.HOURS.toMillis(1), HtmlUtils.stringPlural(R.plurals.hours, 1), currentInterval
                )
            )
            options.put(
                4,
                FrequencyOption(
                    TimeUnit.HOURS.toMillis(2), HtmlUtils.stringPlural(R.plurals.hours, 2), currentInterval
                )
            )
            options.put(
                5,
                FrequencyOption(
                    TimeUnit.HOURS.toMillis(6), HtmlUtils.stringPlural(R.plurals.hours, 6), currentInterval
                )
            )
            options.put(
                6,
                FrequencyOption(
                    TimeUnit.HOURS.toMillis(12), HtmlUtils.stringPlural(R.plurals.hours, 12), currentInterval
                )
            )
            // Daily, weekly and monthly use fixed labels instead of a plural count; monthly means
            // exactly 30 days.
            options.put(
                7,
                FrequencyOption(
                    TimeUnit.DAYS.toMillis(1), HtmlUtils.string(R.string.frequency_daily), currentInterval
                )
            )
            options.put(
                8,
                FrequencyOption(
                    TimeUnit.DAYS.toMillis(7), HtmlUtils.string(R.string.frequency_weekly), currentInterval
                )
            )
            options.put(
                9,
                FrequencyOption(
                    TimeUnit.DAYS.toMillis(30), HtmlUtils.string(R.string.frequency_monthly), currentInterval
                )
            )
            frequencyCache = options
        }
        return frequencyCache!!
    }

    override fun clear() {
        frequencyCache = null
    }
}
