package ads.adapters

import android.content.Context
import com.fenlavo.ads.model.AdTypeProvider
import com.fenlavo.ads.model.AdsError
import com.fenlavo.ads.model.AdsErrorListener
import core.AdConfig

/**
 * A base ad network to manage the enabled ad networks.
 *
 * @param context [Context]
 * @param configProvider [AdConfig]
 */
abstract class BaseAdNetwork(
    protected val context: Context,
    protected val configProvider: AdConfig
) : AdTypeProvider {

    /**
     * Null until start() runs; notifyNotEnabled() then reports nothing.
     */
    private var listener: AdsErrorListener? = null

    /**
     * Backs isInitialized; subclasses may override the getter and ignore this flag.
     */
    private var initialized = false
    /**
     * Stays false until start() runs, so every initializeSdk() reports not-enabled before then.
     */
    private var enabledByConditions = false

    /**
     * Checks whether an ad network is enabled with this [enabledByConditions].
     */
    val isEnabledByConditions get() = enabledByConditions

    /**
     * Indicates whether an ad network is initialized.
     */
    open val isInitialized: Boolean
        get() = initialized

    /**
     * Marks whether an ad network is initialized.
     */
    protected open fun setInitialized(value: Boolean) {
        initialized = value
    }

    /**
     * Determines whether this [BaseAdNetwork] meets the [DisplayAdsManager.NetworkCondition].
     *
     * @param condition [DisplayAdsManager.NetworkCondition]
     * @return `true`, if the [adType] is enabled, otherwise `false`.
     */
    protected abstract fun meetsCondition(condition: DisplayAdsManager.NetworkCondition): Boolean

    /**
     * Method should be called when the ad network is not enabled.
     */
    protected fun notifyNotEnabled() {
        // Code -5 marks a network turned off by the start() conditions, not an SDK failure.
        val error = AdsError(adType, -5,
            "Ad network is not enabled due to initialization conditions.")
        listener?.onError(error)
    }

    /**
     * Method will be called when the ad network will start working
     *
     * @param condition [DisplayAdsManager.NetworkCondition]
     * @param listener [AdsErrorListener]
     */
    fun start(condition: DisplayAdsManager.NetworkCondition, listener: AdsErrorListener?) {
        // Replaced on every call, so only the latest listener gets later not-enabled errors.
        this.listener = listener
        // Worked out once here; later changes to consent or blocking take effect only after the
        // next start().
        this.enabledByConditions = meetsCondition(condition)
    }
}
