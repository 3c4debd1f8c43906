/*
 * Sets up the app's billing task. attach stores the billing store and runs the task. prepare names
 * the in-app products and clears the subscription ones. createTask gives a fresh PurchaseStatus,
 * and loadGroups builds the paywall's single offer under key 4.
 */
package repository

import android.util.SparseArray
import app.billing.BillingItem
import app.billing.SkuRowBuilder
import app.imagepicker.HtmlUtils
import app.monitor.base.BillingTask
import app.request.BillingStore
import com.lorsalin.Motivator.R
import purchase.PurchaseStatus

/**
 * The app's billing module: its products, named in the billing store, the offer the paywall shows
 * (key 4), and the purchase status cache.
 */
class ServicePayment : BillingTask<PurchaseStatus>() {

    /**
     * This field is lateinit, so prepare throws if it runs before attach has set it.
     */
    private lateinit var store: BillingStore

    fun attach(store: BillingStore): BillingTask<PurchaseStatus> {
        this.store = store
        return execute(null)
    }

    override fun prepare() {
        store.setInAppSkus("full_version", "ad_free", "donate_1", "donate_2", "donate_3")
        store.resetSubscriptionSkus()
    }

    override fun createTask() = PurchaseStatus()

    override fun loadGroups() = SparseArray<BillingItem>().apply {
        // The three rows pair a number with a product id: the one-off full version, plus two
        // subscription ids that prepare does not list among the in-app products.
        val rows = listOf(SkuRowBuilder(7, "full_version"), SkuRowBuilder(3, "subs_monthly"), SkuRowBuilder(6, "subs_annual"))
        put(
            4, BillingItem(
                4, HtmlUtils.getString(R.string.paywall_header), HtmlUtils.getString(R.string.paywall_details),
                HtmlUtils.getString(R.string.paywall_body), manageSubscriptionText, rows
            )
        )
    }
}
