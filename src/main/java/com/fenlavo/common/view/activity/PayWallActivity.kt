/*
 * Shows a paywall that offers one billing product and closes itself whenever that product cannot
 * be shown or billing reports a non-pro status. onCreate inflates the layout, then wires the
 * views, then the BillingViewModel observers, then the terms footer. Product lists flow from the
 * view model through checkPurchases into the purchase view. Buy taps from that view go back to the
 * view model through onBuyRequest.
 */
package com.fenlavo.common.view.activity

import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.widget.ImageButton
import androidx.lifecycle.ViewModelProvider
import app.ui.activity.CheckerBaseActivity
import app.billing.BillingItem
import app.billing.SkuRowBuilder
import com.fenlavo.billing.widget.PaywallPurchaseView
import com.fenlavo.billing.widget.ProductsView
import com.fenlavo.common.view.viewmodel.BillingViewModel
import privacy.consent.ConsentManager
import privacy.consent.PolicyStrings
import res.LayoutId
import res.StringRes
import res.ViewId
import app.imagepicker.CollectionUtils
import app.imagepicker.HtmlUtils

open class PayWallActivity : CheckerBaseActivity(), ProductsView.BuyRequestListener {

    companion object {
    }

    /**
     * Assigned in setupViews; setupTerms and checkPurchases read it, so neither may run before
     * setupViews.
     */
    protected lateinit var payWallView: PaywallPurchaseView
    /**
     * Null until setupViewModel runs; onBuyRequest and onActivityResult dereference it with !!.
     */
    private var billingViewModel: BillingViewModel? = null

    /**
     * Called for each product list the view model emits; any path that cannot bind the key-4 item
     * ends the activity.
     */
    protected open fun checkPurchases(items: SparseArray<BillingItem>?) {
        if (CollectionUtils.isEmpty(items)) {
            finish()
        }
        // Key 4 holds the product offered on the paywall
        val productItem = items!![4]
        if (productItem != null) {
            // bindOffer returning false means the view could not show this product, so the
            // paywall closes.
            if (!payWallView.bindOffer(productItem)) {
                finish()
            }
        } else {
            finish()
        }
    }

    open fun setupTerms() {
        val config = ConsentManager.getInstance().config.createInfoProvider()
        val privacyText = HtmlUtils.getString(PolicyStrings.privacyPolicy)
        val termsText = HtmlUtils.getString(PolicyStrings.termsOfUse)
        val privacyUrl = config.getPolicyUrl()
        // A null or blank URL drops that link instead of rendering an anchor with an empty href.
        val privacyLink =
            if (privacyUrl.isNullOrEmpty()) null else "<a href=\"$privacyUrl\">$privacyText</a>"
        val termsUrl = config.getTermsUrl()
        val termsLink = if (termsUrl.isNullOrEmpty()) null else "<a href=\"$termsUrl\">$termsText</a>"
        // Example: a privacy URL with an empty terms URL gives only the privacy anchor; both URLs
        // give the two anchors joined by a spaced bullet; neither URL passes null to setTerms.
        val termsPrivacy = if (privacyLink.isNullOrEmpty() && termsLink.isNullOrEmpty()) null
        else if (termsLink.isNullOrEmpty()) privacyLink
        else if (privacyLink.isNullOrEmpty()) termsLink
        else "$privacyLink&nbsp;&nbsp; • &nbsp;&nbsp;$termsLink"
        payWallView.setTerms(termsPrivacy)
    }

    protected open fun setupViewModel() {
        billingViewModel = ViewModelProvider(this).get(BillingViewModel::class.java)
        // Registering the view model as a lifecycle observer lets it receive this activity's
        // lifecycle events.
        lifecycle.addObserver(billingViewModel!!)
        billingViewModel!!.getProducts().observe(this) { items ->
            checkPurchases(items)
        }
        billingViewModel!!.getErrors().observe(this) { exception ->
            if (exception != null) {
                createErrorDialog(exception).show(this)
            }
        }
        billingViewModel!!.getMessages().observe(this) { message ->
            if (message != null) {
                createMessageDialog(
                    title = HtmlUtils.getString(StringRes.paywall_message_title),
                    message = message
                ).show(this)
            }
        }
        // Only an explicit false closes the paywall; null and true leave it open.
        billingViewModel!!.getStatus().observe(this) { pro ->
            if (pro == false) {
                finish()
            }
        }
    }

    protected open fun setupViews() {
        findViewById<ImageButton>(ViewId.paywall_close_button)!!.setOnClickListener {
            finish()
        }
        // The !! makes a layout without these views fail here at creation rather than at first
        // use.
        payWallView = findViewById(ViewId.paywall_purchase_view)!!
        payWallView.setBuyRequest(this)
    }

    override fun observeViewModel() {
    }

    override fun onBuyRequest(view: SkuRowBuilder) {
        billingViewModel!!.purchase(view, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to the view model after the base class has seen it, whatever the
        // request code.
        billingViewModel!!.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutId.activity_paywall)
        // setupViews must come first because it assigns payWallView, which setupTerms and the
        // product observer both use.
        setupViews()
        setupViewModel()
        setupTerms()
    }

}
