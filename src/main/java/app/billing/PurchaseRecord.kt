package app.billing

import app.crypto.JsonConfig
import app.imagepicker.CurrencyInfo
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * Represents a record of a purchase.
 */
class PurchaseRecord : JsonConfig {

    lateinit var productId: String
    /**
     * -1 marks an unknown value; remainingDays then returns -1.
     */
    private var purchaseTime: Long = -1
    private var durationDays: Int = -1

    constructor() {
    }

    constructor(productId: String, purchaseTime: Long, durationDays: Int) {
        this.productId = productId
        this.purchaseTime = purchaseTime
        this.durationDays = durationDays
    }

    override fun fromJson(json: JSONObject) {
        // Keys are the numeric strings "1", "2", "3"; a missing "1" throws, while missing time or
        // days fall back to -1.
        productId = json.getString("1")
        purchaseTime = json.optLong("2", -1)
        durationDays = json.optInt("3", -1)
    }

    override fun toJson() =
        JSONObject().apply {
            put("1", productId)
            put("2", purchaseTime)
            put("3", durationDays)
        }

    /**
     * Returns the number of days remaining of the subscription based on the purchaseTime
     * and durationDays to today, or -1 when either is unknown
     */
    val remainingDays: Int
        get() {
            var days = -1
            if (durationDays >= 0 && purchaseTime >= 0) {
                // Example: purchase time T and 30 days gives an expiry of T plus 2,592,000,000 ms.
                val expireTime = purchaseTime + TimeUnit.DAYS.toMillis(durationDays.toLong())
                val millisLeft = expireTime - System.currentTimeMillis()
                if (millisLeft > 0) {
                    // Any partial day counts as a whole one: 1 ms left gives 1 day, and 30 full
                    // days left gives 31, capped below to 30.
                    days = TimeUnit.MILLISECONDS.toDays(millisLeft).toInt() + 1
                    if (days > durationDays) {
                        days = durationDays
                    }
                } else {
                    // At or past expiry the result is 0, not negative.
                    days = 0
                }
            }
            return days
        }

    /**
     * Builder class for creating [PurchaseRecord] objects.
     *
     */
    class Builder(
        private val productId: String,
        private val purchaseTime: Long?
    ) {
        private var token: String? = null

        fun getProductId() = productId

        /**
         * Sets the token for the purchase.
         *
         * @param token The token for the purchase.
         * @return The Builder instance.
         */
        fun withToken(token: String?): Builder {
            this.token = token
            return this
        }

        /**
         * Builds a new instance of [PurchaseRecord] based on the current state of the [Builder].
         *
         * @return A [PurchaseRecord] instance or null on failure.
         */
        fun build(): PurchaseRecord? {
            // Returns null for an empty product, a missing or non-positive time, or an empty
            // token.
            if (
                productId.isEmpty() ||
                purchaseTime == null || purchaseTime <= 0 ||
                token.isNullOrEmpty()
            ) {
                return null
            }
            // The duration comes from parsing the token; an unparseable token or one with no days
            // also gives null.
            val durationDays = CurrencyInfo.parse(token)?.getDays()
                ?: return null
            return PurchaseRecord(productId, purchaseTime, durationDays)
        }
    }

    companion object
}
