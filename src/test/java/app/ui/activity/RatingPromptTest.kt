/*
 * Starts the app with stored settings that make the rating dialog due, copies the consent status,
 * and opens MainActivity with I/O work run on the calling thread. resume() pauses and resumes the
 * screen and drains the main looper, because the checks run on each resume. offer() needs two such
 * resumes before the dialog appears. Each button's effect is read back through the database's
 * reviewHelper. The last test puts this build's SKU in the store's black list and checks that the
 * exit dialog's positive button closes the screen.
 */
package app.ui.activity

import android.os.Looper
import android.widget.TextView
import app.dialog.MessageDialog
import app.imagepicker.DataUtils
import app.request.BillingStore
import app.settings.BillingSettings
import dialogs.Dialogs
import com.lorsalin.Motivator.AppStart
import com.lorsalin.Motivator.R
import com.lorsalin.Motivator.presentation.activity.MainActivity
import core.App
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import privacy.consent.ConsentManager
import repository.ItemDatabase

/** The checks each resume runs on the main screen: the rating prompt and the licence check. */
@RunWith(RobolectricTestRunner::class)
class RatingPromptTest {

    private lateinit var screen: ActivityController<MainActivity>

    @Before
    fun start() {
        // The trampoline scheduler runs I/O work right away on the calling thread, so loading
        // finishes inside the idle() calls; reset() restores the default for other tests.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // Stored settings: rating type 1 (the rating dialog), its check due; consent given.
        DataUtils.getInstance().preferences
            .putString("S_KEY", JSONObject().put("ratingType", 1).put("ratingCheckingTime", 0).toString())
        AppStart.startApp()
        // Copies the config's consent status into the stored consent data before the screen is
        // built.
        ConsentManager.getInstance().apply { consentData.setStatus(config.status) }
        screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
    }

    @After
    fun reset() = RxJavaPlugins.reset()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun resume() {
        screen.pause().resume()
        idle()
    }

    private fun shown() = screen.get().fragmentManager.fragments.filterIsInstance<MessageDialog>()
        .mapNotNull { it.dialog }.filter { it.isShowing }

    /**
     * The dialog is matched by its title because other MessageDialogs may be showing at the same
     * time.
     */
    private fun ratingDialog() = shown().singleOrNull { it.findViewById<TextView>(R.id.titleText)!!.text == "Rate the app" }

    private fun click(button: Int) {
        ratingDialog()!!.findViewById<TextView>(button)!!.performClick()
        idle()
    }

    private val review get() = App.getService(ItemDatabase::class.java).reviewHelper

    private fun offer() {
        // The dialog is not showing after setup. It appears only after two more resumes, and its
        // text is the review message built for the app name.
        assertNull(ratingDialog())
        resume()
        resume()
        assertEquals(review.getMessage("Motivator"), ratingDialog()!!.findViewById<TextView>(R.id.input)!!.text.toString())
    }

    @Test
    fun noMarksThePromptShownAndItIsNotOfferedAgain() {
        offer()
        click(R.id.negativeButton)
        assertTrue(review.isShown)
        // After No, three more resumes still show no prompt.
        repeat(3) { resume() }
        assertNull(ratingDialog())
    }

    @Test
    fun laterLeavesThePromptUnshown() {
        offer()
        click(R.id.neutralButton)
        // Unlike the other two buttons, Later leaves isShown false.
        assertFalse(review.isShown)
    }

    @Test
    fun showMarksItShownAndRunsTheReviewToItsEnd() {
        offer()
        click(R.id.positiveButton)
        assertTrue(review.isShown)
        // A failing review would show its error here.
        assertEquals(emptyList<Any>(), shown())
    }

    @Test
    fun aBuildTheStoreBlackListsShowsTheExitDialogAndCloses() {
        BillingStore.getInstance().updateLists(emptySet(), setOf(BillingSettings.instance.activeSku))
        resume()
        // The exit dialog is a Dialogs fragment, not a MessageDialog, so it is looked up by that
        // type.
        val exit = screen.get().fragmentManager.fragments.filterIsInstance<Dialogs>().single().dialog!!
        assertEquals(
            screen.get().getString(R.string.exit_text, "1.2.16-39"),
            exit.findViewById<TextView>(R.id.input)!!.text.toString()
        )
        // The positive button of the exit dialog finishes the activity.
        exit.findViewById<TextView>(R.id.positiveButton)!!.performClick()
        idle()
        assertTrue(screen.get().isFinishing)
    }
}
