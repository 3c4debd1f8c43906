/*
 * Keeps a store product's fields and round-trips them through JSON under fixed keys. The
 * SkuDetails constructor packs the store's data into a JSONObject and reads it back through
 * fromJson, so both ways of building set the fields alike. formatPrice formats an amount in a
 * locale's currency style with the stored currency code.
 */
package app.billing

import app.crypto.JsonConfig
import com.android.billingclient.api.SkuDetails
import org.json.JSONObject
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/**
 * A product as the store describes it, kept in the billing store.
 */
class ProductDetails() : JsonConfig() {

    var sku: String = ""
        private set
    var title: String = ""
        private set
    var name: String = ""
        private set
    var price: String = ""
        private set
    private var priceMicros = 0L
    private var currency = ""
    private var period = ""

    constructor(details: SkuDetails) : this() {
        // The name comes from the store's raw JSON and is empty when absent.
        fromJson(
            JSONObject().put("sku", details.sku).put("title", details.title)
                .put("name", JSONObject(details.originalJson).optString("name")).put("price", details.price)
                .put("micros", details.priceAmountMicros).put("currency", details.priceCurrencyCode)
                .put("period", details.subscriptionPeriod)
        )
    }

    /** The price in micros of the currency, e.g. 1990000.0 for 1.99. */
    fun getPriceAmount(): Double = priceMicros.toDouble()

    /** The subscription period (ISO 8601, e.g. P1M), read under this name by its callers. */
    fun getCurrencyCode(): String = period

    /**
     * With currency USD, formatPrice(1.99, Locale.US) gives $1.99; an empty or unknown code makes
     * Currency.getInstance throw.
     */
    fun formatPrice(price: Double, locale: Locale): String =
        NumberFormat.getCurrencyInstance(locale).apply { currency = Currency.getInstance(this@ProductDetails.currency) }
            .format(price)

    override fun fromJson(json: JSONObject) {
        // Only sku is required: without it getString throws, while the other keys fall back to
        // empty or 0.
        sku = json.getString("sku")
        title = json.optString("title")
        name = json.optString("name")
        price = json.optString("price")
        priceMicros = json.optLong("micros")
        currency = json.optString("currency")
        period = json.optString("period")
    }

    override fun toJson(): JSONObject = JSONObject().put("sku", sku).put("title", title).put("name", name)
        .put("price", price).put("micros", priceMicros).put("currency", currency).put("period", period)
}
