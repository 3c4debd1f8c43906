package app.settings

import app.billing.Sku
import startup.ContextHelper

/**
 * What the billing checks know of this app: the build the remote white and black lists are
 * compared with, and where purchases are checked.
 */
class BillingSettings private constructor() {

    /** This build: the app's package and version code. */
    val activeSku: Sku by lazy {
        // Read on first use, then kept for the life of the process.
        val context = ContextHelper.context
        // versionCode is deprecated in favour of longVersionCode; here the Int is widened to Long.
        @Suppress("DEPRECATION")
        Sku(context.packageName, context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toLong())
    }

    /** Purchases are checked against the remote lists and the store's product details. */
    fun useRemoteCheck() = true

    companion object {
        /**
         * JvmStatic, so Java reaches this as BillingSettings.getInstance().
         */
        @JvmStatic
        val instance = BillingSettings()
    }
}
