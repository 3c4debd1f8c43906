/*
 * Paywall purchase view that inflates its own layout, finds a Lottie animation view in it and,
 * once an offer binds, loads an animation into that view. Loading runs in a BackgroundJob.
 * doInBackground prefers a remote URL from the billing paywall settings and otherwise falls back
 * to a JSON string kept in the common settings. It tags the choice 0 for JSON and 1 for URL, and
 * onResult applies it to the view. lottieView is only assigned in initViews, so initViews must run
 * before any loadAnimation result arrives.
 */
package com.fenlavo.common.view.widget.billing

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.billing.BillingItem
import com.airbnb.lottie.LottieAnimationView
import com.fenlavo.billing.widget.PaywallPurchaseView
import core.App
import res.BillingIds
import res.BillingLayouts
import tasks.BackgroundJob

open class AnimatedPayWallView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PaywallPurchaseView(context, attrs, defStyleAttr) {

    /**
     * Assigned in initViews; reading it earlier throws UninitializedPropertyAccessException.
     */
    protected lateinit var lottieView: LottieAnimationView

    override fun inflateViews() {
        orientation = VERTICAL
        val root = inflate(context, BillingLayouts.animated_paywall_view, this)
        initViews(root)
    }

    /**
     * Starts the animation only when the parent reports a successful bind, and passes its result
     * through unchanged.
     */
    override fun bindOffer(item: BillingItem): Boolean {
        val bind = super.bindOffer(item)
        if (bind) loadAnimation(item)
        return bind
    }

    override fun initViews(root: View) {
        super.initViews(root)
        lottieView = root.findViewById(BillingIds.paywall_media_view)
        // Routes animation load or parse errors to logFailure instead of Lottie's default failure
        // handling.
        lottieView.setFailureListener {
            logFailure(it)
        }
    }

    private fun logFailure(error: Throwable) {
        error.printStackTrace()
    }

    protected fun loadAnimation(item: BillingItem) {
        object : BackgroundJob<Pair<Int, String?>>() {
            override fun doInBackground(): Pair<Int, String?> {
                val url = App.billing().paywallSettings().animationMedia()?.url
                // An empty URL counts as absent, so "" also selects the local JSON fallback.
                return if (url.isNullOrEmpty()) {
                    val path = App.common().settings().paywallAnimationJson()
                    Pair(0, path)
                } else {
                    Pair(1, url)
                }
            }

            override fun onResult(result: Pair<Int, String?>) {
                // A null or empty value leaves the view untouched.
                val value = result.second ?: return
                if (value.isEmpty()) {
                    return
                }
                when (result.first) {
                    // JSON string
                    0 -> lottieView.setAnimationFromJson(value)
                    // remote URL
                    1 -> lottieView.setAnimationFromUrl(value)
                }
            }

        }.execute()
    }

    companion object
}
