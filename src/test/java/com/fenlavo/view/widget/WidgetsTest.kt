/*
 * Inflates list-item layouts with the app theme and checks their custom views: which shaper each
 * container gets, and how taps reach CheckedContainer and CircleCheckBox. AppStart.tap sends a
 * down and an up at the same instant, then runs the main looper for a second, so release handling
 * and animations have ended before each assertion.
 */
package com.fenlavo.view.widget

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import app.ui.binding.CellListItemBinding
import app.ui.binding.FragmentListItemsBinding
import com.fenlavo.common.view.widget.CircleCheckBox
import com.fenlavo.view.widget.shaper.CheckedContainer
import com.lorsalin.Motivator.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import r8.DefaultShaper
import r8.TypeOneShaper
import com.lorsalin.Motivator.AppStart.Companion.tap

@RunWith(RobolectricTestRunner::class)
class WidgetsTest {

    /**
     * Wrapping the application in AppTheme lets the layouts' themed attributes resolve without an
     * activity.
     */
    private val inflater = LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))

    @Test
    fun shapeTypePicksTheShaper() {
        assertTrue(CellListItemBinding.inflate(inflater, null, false).container.shaper is DefaultShaper)
        val list = FragmentListItemsBinding.inflate(inflater, null, false)
        assertTrue(list.addItemButton.shaper is TypeOneShaper)
        assertEquals("Add", list.addItemButton.textView.text.toString())
    }

    @Test
    fun tapsCycleTheCheckedStateOrClick() {
        val container = CellListItemBinding.inflate(inflater, null, false).container
        var clicks = 0
        container.setOnClickListener { clicks++ }
        // With no checked-change listener a tap is a plain click: the counter moves and the
        // checked state stays false.
        tap(container)
        assertEquals(1, clicks)
        assertFalse(container.isChecked)

        val ended = mutableListOf<Boolean>()
        container.setOnCheckedChangeListener(object : CheckedContainer.OnCheckedChangeListener {
            override fun onCheckedChangeStart(view: CheckedContainer, isChecked: Boolean) {}
            override fun onCheckedChangeEnd(view: CheckedContainer, isChecked: Boolean) {
                ended += isChecked
            }
        })
        // Once the listener is set, taps toggle instead of clicking, giving true then false with
        // no further click counted.
        tap(container)
        tap(container)
        assertEquals(listOf(true, false), ended)
        assertEquals(1, clicks)
    }

    @Test
    fun circleCheckBoxTogglesOnReleaseOnlyWithAListener() {
        val box = CellListItemBinding.inflate(inflater, null, false).heartCheckbox
        box.setLabels("on", "off", 14f, 0, 0xFFE91E63.toInt(), 0xFFFFFFFF.toInt())
        // No listener is set yet, so the release does not toggle.
        tap(box)
        assertFalse(box.isChecked)
        val changed = mutableListOf<Boolean>()
        box.setOnCheckedChangeListener(object : CircleCheckBox.OnCheckedChangeListener {
            override fun onCheckedChanged(checkBox: CircleCheckBox, isChecked: Boolean) {
                changed += isChecked
            }

            override fun onCheckingStarted(checkBox: CircleCheckBox, isChecked: Boolean) {}
        })
        tap(box)
        assertEquals(listOf(true), changed)
        // Once checked, the box shows the first label passed to setLabels.
        assertEquals("on", box.text.toString())
    }
}
