/*
 * Gives each onboarding page a FrameLayout built in code as its whole content, which subclasses
 * fill through showContent, clearContent and addContent, and one consent helper for the page's
 * lifetime.
 */
package com.fenlavo.onboarding.view

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.fenlavo.privacypolicy.view.PrivacyPolicyFragment
import privacy.consent.ConsentHelper

/**
 * An onboarding page: [showContent] fills its content area; accepting there asks for consent
 * ([requestConsent]), declining leaves the page unanswered (RESULT_CANCELED).
 */
abstract class BaseOnboardingActivity : AppCompatActivity(), PrivacyPolicyFragment.PrivacyPolicyListener {

    private lateinit var content: FrameLayout
    private val consentHelper = ConsentHelper()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(RESULT_CANCELED)
        // The frame exists only from here on, so clearContent and addContent must not run before
        // onCreate; showContent is called after it is set.
        content = FrameLayout(this).also { setContentView(it) }
        showContent()
    }

    abstract fun showContent()

    abstract fun requestConsent()

    fun clearContent() = content.removeAllViews()

    fun addContent(view: View) = content.addView(view)

    fun consentHelper() = consentHelper

    override fun onAcceptClicked() = requestConsent()

    override fun onDeclineClicked() = finish()
}
