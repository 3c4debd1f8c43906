package app.billing

import android.content.Context
import billing.InventoryConfig

/**
 * The billing configuration the app's controller hands to its purchase tasks.
 */
class BillingManager(context: Context) : InventoryConfig
