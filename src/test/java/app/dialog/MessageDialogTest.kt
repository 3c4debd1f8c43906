/*
 * Robolectric tests of MessageDialog shown over an HtmlActivity. show() attaches a callback that
 * records each button call as one string, shows the dialog, and drains the main looper so the
 * dialog is on screen before the test acts. One test presses back and checks that it counts once
 * as the negative answer. The other checks that the activity's errorDialog shows the exception's
 * message in the input field, under an Error title.
 */
package app.dialog

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.widget.EditText
import android.widget.TextView
import com.fenlavo.view.activity.HtmlActivity
import com.lorsalin.Motivator.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessageDialogTest {

    /**
     * setup() takes the activity through create, start and resume, so dialogs can be shown over
     * it.
     */
    private val activity = Robolectric.buildActivity(
        HtmlActivity::class.java,
        Intent().putExtra("URL_KEY", "https://example.com/")
    ).setup().get()

    /**
     * Each callback appends one entry, so the list records both the order and the number of calls.
     */
    private val calls = mutableListOf<String>()

    private fun show(dialog: MessageDialog): MessageDialog {
        dialog.setCallback(object : MessageDialog.Callback() {
            override fun onPositive(action: String, extra: Any?, input: String) {
                calls += "positive $action $extra $input"
            }

            override fun onNegative(action: String, extra: Any?) {
                calls += "negative $action $extra"
            }
        }).show(activity)
        // Showing the dialog fragment is queued work; idling runs it, so dialog is non-null and
        // showing when this returns.
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    @Test
    fun backActsOnceAsTheNegativeButton() {
        val shown = show(MessageDialog.Builder().setPositiveRes(android.R.string.ok).build()).dialog!!
        // Down and up are both sent, as in a real key press; the single entry checked below shows
        // that the pair triggers onNegative only once.
        shown.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        shown.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        shadowOf(Looper.getMainLooper()).idle()
        // With no action set, the dialog reports NONE_ACTION and a null extra.
        assertEquals(listOf("negative NONE_ACTION null"), calls)
        assertFalse(shown.isShowing)
    }

    @Test
    fun errorDialogShowsOnTheTrackedActivity() {
        activity.errorDialog(IllegalStateException("No network")).show()
        shadowOf(Looper.getMainLooper()).idle()
        val shown = (activity.fragmentManager.fragments.filterIsInstance<MessageDialog>().single()).dialog!!
        assertTrue(shown.isShowing)
        assertEquals("Error", shown.findViewById<TextView>(R.id.titleText)!!.text.toString())
        assertEquals("No network", shown.findViewById<EditText>(R.id.input)!!.text.toString())
    }
}
