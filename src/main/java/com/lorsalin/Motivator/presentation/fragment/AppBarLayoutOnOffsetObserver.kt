/*
 * Forwards an app bar's vertical offset to a float callback for as long as the lifecycle is
 * started, adding the listener in onStart and removing it in onStop. The manager is fetched anew
 * through managerCallback on each call, so a null manager makes every call do nothing.
 */
package com.lorsalin.Motivator.presentation.fragment

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.appbar.AppBarLayout

class AppBarLayoutOnOffsetObserver(
    private val managerCallback: () -> OffsetManager?, offsetCallback: (offset: Float) -> Unit
) : DefaultLifecycleObserver {

    interface OffsetManager {
        fun setActive(value: Boolean)
        fun removeOffsetListener(listener: AppBarLayout.OnOffsetChangedListener)
        fun addOffsetListener(listener: AppBarLayout.OnOffsetChangedListener)
    }

    /**
     * A single listener instance, so onStop removes exactly what onStart added.
     */
    private val offsetListener = AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
        offsetCallback(verticalOffset.toFloat())
    }

    override fun onStop(owner: LifecycleOwner) {
        managerCallback()?.removeOffsetListener(offsetListener)
    }

    override fun onStart(owner: LifecycleOwner) {
        managerCallback()?.addOffsetListener(offsetListener)
    }

    fun setEnabled(enabled: Boolean) {
        managerCallback()?.setActive(enabled)
    }
}
