package frequency

import android.util.SparseArray
import cache.Cache

/**
 * The refresh intervals to choose from, by position, and the one chosen.
 */
interface FrequencySource : Cache {
    /**
     * The interval chosen now.
     */
    fun getSelectedOption(): FrequencyOption
    /**
     * Keyed by the option's position.
     */
    fun getFrequencies(): SparseArray<FrequencyOption>
}
