/*
 * Runs the consent page twice in one process. The decline click must finish the page with
 * RESULT_CANCELED and leave needsConsent true, and the accept click must return RESULT_OK.
 */
package com.fenlavo.onboarding.view

import android.app.Activity
import android.widget.TextView
import com.lorsalin.Motivator.AppStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import privacy.consent.ConsentManager
import privacy.consent.PolicyIds

/** The onboarding consent page: declining leaves consent unanswered, accepting stores it. */
@RunWith(RobolectricTestRunner::class)
class ConsentActivityTest {

    private fun page() = Robolectric.buildActivity(ConsentActivity::class.java).setup().get()

    @Test
    fun decliningLeavesTheAnswerOpenAndAcceptingStoresIt() {
        AppStart.startApp()
        val declined = page()
        assertTrue(declined.findViewById<TextView>(PolicyIds.privacyText)!!.text.isNotEmpty())
        declined.findViewById<TextView>(PolicyIds.privacyDeclineButton)!!.performClick()
        assertTrue(declined.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(declined).resultCode)
        assertTrue(ConsentManager.getInstance().needsConsent())

        val accepted = page()
        accepted.findViewById<TextView>(PolicyIds.privacyAcceptButton)!!.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(accepted).resultCode)
        // startApp nulls the ConsentManager singleton, so the checks below read the acceptance
        // back from what the accept click stored.
        AppStart.startApp()
        assertFalse(ConsentManager.getInstance().needsConsent())
        assertTrue(ConsentManager.getInstance().consentData.getAcceptance())
    }
}
