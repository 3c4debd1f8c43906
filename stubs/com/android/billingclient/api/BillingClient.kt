/*
 * Stand-in for the Google Play Billing library (com.android.billingclient:billing, the SkuDetails
 * API), which needs the Play Store app: only the members the app calls. The store answers unpaid:
 * its product list is [PlayStore.CATALOGUE], nobody owns anything until a test's own call
 * ([PlayStore.setOwned]) says so, and every purchase flow ends cancelled by the user. Answers
 * arrive on the main thread, as the library's do.
 */
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import org.json.JSONArray
import org.json.JSONObject
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

class BillingResult(val responseCode: Int, val debugMessage: String = "")

interface BillingClientStateListener {
    fun onBillingSetupFinished(result: BillingResult)

    fun onBillingServiceDisconnected()
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?)
}

fun interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(result: BillingResult, details: List<SkuDetails>?)
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(result: BillingResult, purchases: List<Purchase>)
}

fun interface ConsumeResponseListener {
    fun onConsumeResponse(result: BillingResult, token: String)
}

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(result: BillingResult)
}

class SkuDetails(val originalJson: String) {
    private val json = JSONObject(originalJson)
    val sku: String get() = json.getString("productId")
    val type: String get() = json.getString("type")
    val title: String get() = json.optString("title")
    val price: String get() = json.optString("price")
    val priceAmountMicros: Long get() = json.optLong("price_amount_micros")
    val priceCurrencyCode: String get() = json.optString("price_currency_code")
    val subscriptionPeriod: String get() = json.optString("subscriptionPeriod")
}

class Purchase(val originalJson: String, val signature: String) {
    private val json = JSONObject(originalJson)
    val skus: List<String> get() = listOf(json.getString("productId"))
    val purchaseToken: String get() = json.getString("purchaseToken")
    val purchaseTime: Long get() = json.optLong("purchaseTime")
    val purchaseState: Int get() = json.optInt("purchaseState", PurchaseState.PURCHASED)
    val isAcknowledged: Boolean get() = json.optBoolean("acknowledged")

    object PurchaseState {
        const val PURCHASED = 1
    }
}

class SkuDetailsParams private constructor(val skus: List<String>, val type: String) {
    class Builder {
        private var skus = emptyList<String>()
        private var type = BillingClient.SkuType.INAPP
        fun setSkusList(skus: List<String>) = apply { this.skus = skus }
        fun setType(type: String) = apply { this.type = type }
        fun build() = SkuDetailsParams(skus, type)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams private constructor(val skuDetails: SkuDetails?) {
    class Builder {
        private var details: SkuDetails? = null
        fun setSkuDetails(details: SkuDetails) = apply { this.details = details }
        /**
         * The update params are dropped here, so this stub's flow never changes a subscription,
         * while the real flow uses them to replace the purchase behind the old token.
         */
        fun setSubscriptionUpdateParams(params: SubscriptionUpdateParams) = this
        fun build() = BillingFlowParams(details)
    }

    class SubscriptionUpdateParams private constructor() {
        class Builder {
            fun setOldSkuPurchaseToken(token: String) = this
            fun build() = SubscriptionUpdateParams()
        }

        companion object {
            @JvmStatic
            fun newBuilder() = Builder()
        }
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class ConsumeParams private constructor(val token: String) {
    class Builder {
        private var token = ""
        fun setPurchaseToken(token: String) = apply { this.token = token }
        fun build() = ConsumeParams(token)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class AcknowledgePurchaseParams private constructor(val token: String) {
    class Builder {
        private var token = ""
        fun setPurchaseToken(token: String) = apply { this.token = token }
        fun build() = AcknowledgePurchaseParams(token)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {

    private val handler = Handler(Looper.getMainLooper())
    private var ready = false

    object SkuType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    object BillingResponseCode {
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val SERVICE_UNAVAILABLE = 2
        const val ITEM_UNAVAILABLE = 4
        const val ITEM_NOT_OWNED = 8
    }

    class Builder(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        /**
         * Does nothing here, and build() never checks for it, while the real builder's build()
         * throws when pending purchases were not enabled.
         */
        fun enablePendingPurchases() = this
        fun build() = BillingClient(checkNotNull(listener) { "Please provide a valid listener." })
    }

    fun isReady() = ready

    /**
     * Setup always ends OK here, whereas the real service can answer with an error code, for
     * example when billing is unavailable on the device.
     */
    fun startConnection(listener: BillingClientStateListener) = post {
        ready = true
        listener.onBillingSetupFinished(ok())
    }

    fun endConnection() {
        ready = false
    }

    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) = post {
        if (!ready) return@post listener.onSkuDetailsResponse(disconnected(), null)
        listener.onSkuDetailsResponse(ok(), params.skus.mapNotNull { PlayStore.details(it, params.type) })
    }

    fun queryPurchasesAsync(type: String, listener: PurchasesResponseListener) = post {
        if (!ready) return@post listener.onQueryPurchasesResponse(disconnected(), emptyList())
        listener.onQueryPurchasesResponse(ok(), PlayStore.owned(type))
    }

    /** The flow "opens" and the user leaves it: the purchase listener hears USER_CANCELED. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        if (!ready) return disconnected()
        if (params.skuDetails == null) return BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "No product")
        post { listener.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED, "Canceled"), null) }
        return ok()
    }

    /**
     * Unlike the real client, consuming and acknowledging skip the ready check: they answer even
     * before startConnection or after endConnection, instead of giving SERVICE_DISCONNECTED.
     */
    fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) = post {
        val code = if (PlayStore.consume(params.token)) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED
        listener.onConsumeResponse(BillingResult(code), params.token)
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) = post {
        val code = if (PlayStore.acknowledge(params.token)) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED
        listener.onAcknowledgePurchaseResponse(BillingResult(code))
    }

    private fun post(action: () -> Unit) {
        handler.post(action)
    }

    private fun ok() = BillingResult(BillingResponseCode.OK)

    private fun disconnected() = BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected")

    companion object {
        @JvmStatic
        fun newBuilder(context: Context) = Builder(context)
    }
}

/** The stand-in store's data: its product list and what a test's own call made owned. */
object PlayStore {

    /** productId, type, title, price in micros (USD), subscription period. */
    private val CATALOGUE = JSONArray(
        """[
        ["subs_monthly", "subs", "Premium for a month", 1990000, "P1M"],
        ["subs_annual", "subs", "Premium for a year", 11990000, "P1Y"],
        ["full_version", "inapp", "Premium forever", 4990000, ""],
        ["ad_free", "inapp", "Ad-free", 1990000, ""],
        ["donate_1", "inapp", "Small donation", 990000, ""],
        ["donate_2", "inapp", "Donation", 2990000, ""],
        ["donate_3", "inapp", "Big donation", 4990000, ""]
        ]"""
    )

    private val owned = LinkedHashMap<String, JSONObject>()

    @JvmStatic
    fun details(sku: String, type: String): SkuDetails? {
        for (i in 0 until CATALOGUE.length()) {
            val item = CATALOGUE.getJSONArray(i)
            if (item.getString(0) != sku || item.getString(1) != type) continue
            val micros = item.getLong(3)
            val price = NumberFormat.getCurrencyInstance(Locale.US).apply { currency = Currency.getInstance("USD") }
                .format(micros / 1_000_000.0)
            return SkuDetails(
                JSONObject().put("productId", sku).put("type", type).put("title", item.getString(2) + " (Motivator)")
                    .put("name", item.getString(2)).put("price", price).put("price_amount_micros", micros)
                    .put("price_currency_code", "USD").put("subscriptionPeriod", item.getString(4)).toString()
            )
        }
        return null
    }

    /** Only a test's own call makes a product owned. */
    @JvmStatic
    fun setOwned(sku: String) {
        val type = if (details(sku, BillingClient.SkuType.SUBS) != null) BillingClient.SkuType.SUBS else BillingClient.SkuType.INAPP
        owned[sku] = JSONObject().put("productId", sku).put("type", type).put("purchaseToken", "token-$sku")
            .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", Purchase.PurchaseState.PURCHASED)
    }

    @JvmStatic
    fun clear() = owned.clear()

    fun owned(type: String) = owned.values.filter { it.getString("type") == type }.map { Purchase(it.toString(), "") }

    fun consume(token: String) = owned.values.removeAll { it.getString("purchaseToken") == token }

    fun acknowledge(token: String) =
        owned.values.filter { it.getString("purchaseToken") == token }.onEach { it.put("acknowledged", true) }.isNotEmpty()
}
