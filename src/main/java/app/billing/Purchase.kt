package app.billing

import app.crypto.JsonConfig
import org.json.JSONObject

/**
 * A purchase the store reported, kept in the billing store.
 */
class Purchase() : JsonConfig() {

    var sku: String = ""
        private set
    var token: String? = null
        private set
    var purchaseTime = 0L
        private set
    var isAcknowledged = false
        private set
    private var state = 0

    constructor(purchase: com.android.billingclient.api.Purchase) : this() {
        // Only the first sku is kept; any further skus of the purchase are lost.
        sku = purchase.skus[0]
        token = purchase.purchaseToken
        purchaseTime = purchase.purchaseTime
        isAcknowledged = purchase.isAcknowledged
        state = purchase.purchaseState
    }

    /** A purchase that is not (or no longer) in the purchased state, e.g. a pending one. */
    fun isExpired() = state != com.android.billingclient.api.Purchase.PurchaseState.PURCHASED

    override fun fromJson(json: JSONObject) {
        sku = json.getString("sku")
        // put with a null token leaves the key out, and this turns the missing key back into null.
        token = json.optString("token").ifEmpty { null }
        purchaseTime = json.optLong("time")
        isAcknowledged = json.optBoolean("ack")
        // A missing state reads as 0, which isExpired treats as not purchased.
        state = json.optInt("state")
    }

    override fun toJson(): JSONObject = JSONObject().put("sku", sku).put("token", token).put("time", purchaseTime)
        .put("ack", isAcknowledged).put("state", state)
}
