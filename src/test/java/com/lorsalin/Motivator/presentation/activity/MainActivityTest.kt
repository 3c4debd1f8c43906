/*
 * Launches MainActivity from the package's launch intent, clicks each bottom-navigation item in
 * turn and checks that the toolbar title and the checked item follow. It then reads the dimensions
 * the app publishes through ItemDatabase's display dimens LiveData and relates them to the
 * measured bottom bar.
 */
package com.lorsalin.Motivator.presentation.activity

import android.os.Looper
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lorsalin.Motivator.AppStart
import com.lorsalin.Motivator.R
import core.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import repository.ItemDatabase
import util.Dimens
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun launcherOpensTheFirstDestinationAndTheBottomBarNavigates() {
        val app = AppStart.startApp()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)!!
        val menu = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.menu
        // The first destination's title must be showing before any tap.
        assertEquals(menu.getItem(0).title, toolbar.title)

        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            activity.findViewById<View>(item.itemId)!!.performClick()
            // A tap that brings up an interstitial navigates a moment later.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertEquals(item.title, toolbar.title)
            assertTrue(item.isChecked)
        }

        var stored: Dimens? = null
        // observeForever needs no lifecycle owner and delivers a value that is already set at
        // once, so stored is filled before it is read.
        App.getService(ItemDatabase::class.java).display.dimens.observeForever(Observer { stored = it })
        val bar = activity.findViewById<View>(R.id.bottom_navigation)!!.height
        assertTrue(bar > 0)
        assertEquals(bar, stored!!["navigation_bar_height"])
        // The bottom margin must clear both bars: for example, a 56 px bar and a 48 px action bar
        // need at least 104.
        assertTrue(stored!!["bottom_margin"] >= bar + stored!!["action_bar_height"])
    }
}
