/*
 * Adapts PurchaseView to a paywall layout. inflateViews inflates the paywall layout into this
 * vertical view, and initViews binds the inherited header, details, body, footer, promo and three
 * button fields, plus a terms text. resetSelection reapplies a fixed text size to the second and
 * third button titles after the base reset. setBody swaps bullet characters for check marks.
 * setTerms hides the terms text or shows it as HTML with clickable links.
 */
package com.fenlavo.billing.widget

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import billing.R
import app.imagepicker.HtmlUtils

open class PaywallPurchaseView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    PurchaseView(context, attrs, defStyleAttr) {
    protected lateinit var termsTextView: TextView

    override fun resetSelection() {
        super.resetSelection()
        // getDimension returns pixels, so the size is applied with COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        val px = resources.getDimension(R.dimen.paywall_button_text_size)
        thirdButton.titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px)
        secondButton.titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px)
    }

    override fun inflateViews() {
        setOrientation(VERTICAL)
        val view = inflate(getContext(), R.layout.paywall_purchase_view, this)
        initViews(view)
    }

    override fun initViews(view: View) {
        headerView = view.findViewById<TextView>(R.id.paywall_header_textview)
        detailsView = view.findViewById<TextView>(R.id.paywall_details_textview)
        bodyView = view.findViewById<TextView>(R.id.paywall_body_textview)
        footerView = view.findViewById<TextView>(R.id.paywall_footer_textview)
        firstButton = view.findViewById<PurchaseButton>(R.id.paywall_first_button)
        secondButton = view.findViewById<PurchaseButton>(R.id.paywall_second_button)
        thirdButton = view.findViewById<PurchaseButton>(R.id.paywall_third_button)
        promoView = view.findViewById<TextView>(R.id.paywall_promo_textview)

        // Throws at once if the layout has no terms view, rather than leaving the lateinit field
        // unset until setTerms runs.
        termsTextView = view.findViewById<TextView>(R.id.paywall_terms_textview)!!
    }

    override fun setBody(body: CharSequence?) {
        // Example: "• Ad free" becomes "✓   Ad free", and a null body passes through as null.
        var feature = body?.toString()?.replace("•", "✓  ")
        super.setBody(feature)
    }

    open fun setTerms(terms: String?) {
        if (terms == null || terms.length == 0) {
            termsTextView.visibility = GONE
        } else {
            termsTextView.visibility = VISIBLE
            termsTextView.movementMethod = LinkMovementMethod.getInstance()
            HtmlUtils.setHtml(termsTextView, terms)
        }
    }
}
