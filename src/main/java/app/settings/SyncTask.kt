/*
 * When billing types 7 or 4 are unavailable, saves the billing store or sets widget auto-refresh
 * to 0.
 */
package app.settings

import app.request.BillingCache
import core.App
import repository.ItemDatabase

open class SyncTask(
    private val featureFlags: BillingCache?
) : CoroutineTask<Unit>() {

    private val repository = App.get(ItemDatabase::class.java)

    override fun isBackground(): Boolean = featureFlags != null

    override suspend fun doInBackground() {
        // A null featureFlags throws here, and launch() passes that throwable to onError().
        if (!featureFlags!!.isTypeAvailable(7)) {
            repository.billingStore.save()
        }

        if (!featureFlags.isTypeAvailable(4)) {
            WidgetAutoRefreshUseCase(repository.settings).changeAutoRefresh(App.instance().context, 0L)
        }
    }
}
