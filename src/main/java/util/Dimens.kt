package util

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.LiveData

/**
 * The sizes the main screen measures (bar heights, banner height, the content's bottom margin),
 * by name; a size never stored reads as zero.
 */
class Dimens(private val values: Map<String, *>) {

    /**
     * A value stored under the name that is not an Int also reads as zero.
     */
    operator fun get(name: String): Int = values[name] as? Int ?: 0

    /** Stores the sizes ([edit]) and hands them on to the screens that observe [dimens]. */
    class Store(context: Context) {

        private val preferences = context.getSharedPreferences("display_dimens", Context.MODE_PRIVATE)

        val dimens: LiveData<Dimens> = object : LiveData<Dimens>(),
            SharedPreferences.OnSharedPreferenceChangeListener {

            override fun onActive() {
                // Sends the current sizes on becoming active, since changes made while inactive
                // were not heard.
                value = Dimens(preferences.all)
                preferences.registerOnSharedPreferenceChangeListener(this)
            }

            // No listener stays registered while no observer is active.
            override fun onInactive() = preferences.unregisterOnSharedPreferenceChangeListener(this)

            override fun onSharedPreferenceChanged(preferences: SharedPreferences, key: String?) {
                value = Dimens(preferences.all)
            }
        }

        fun edit(): SharedPreferences.Editor = preferences.edit()
    }
}
