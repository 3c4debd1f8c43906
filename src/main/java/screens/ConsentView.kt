/*
 * Inflates the privacy policy layout into itself. show then fills in the policy text with the
 * consent manager's policy url and wires Accept and Decline to the view's context, which must
 * implement PrivacyPolicyListener. Until show is called, the text is unfilled and the buttons do
 * nothing.
 */
package screens

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.imagepicker.HtmlUtils
import com.fenlavo.privacypolicy.view.PrivacyPolicyFragment.PrivacyPolicyListener
import privacy.consent.ConsentManager
import privacy.consent.PolicyIds
import privacy.consent.PolicyLayouts
import privacy.consent.PolicyStrings

/** The policy text with its link, and Accept and Decline reported to the page that shows it. */
class ConsentView(context: Context) : FrameLayout(context) {

    init {
        LayoutInflater.from(context).inflate(PolicyLayouts.fragmentPrivacyPolicy, this)
    }

    fun show() {
        // A missing url becomes an empty string, so pp_value is replaced with nothing.
        val url = ConsentManager.getInstance().config.createInfoProvider().getPolicyUrl().orEmpty()
        HtmlUtils.setHtml(findViewById<TextView>(PolicyIds.privacyText)!!,
            context.getString(PolicyStrings.privacyPolicyText).replace("pp_value", url))
        // The cast throws ClassCastException when the view's context does not implement
        // PrivacyPolicyListener.
        val listener = context as PrivacyPolicyListener
        findViewById<View>(PolicyIds.privacyAcceptButton)!!.setOnClickListener { listener.onAcceptClicked() }
        findViewById<View>(PolicyIds.privacyDeclineButton)!!.setOnClickListener { listener.onDeclineClicked() }
    }
}
