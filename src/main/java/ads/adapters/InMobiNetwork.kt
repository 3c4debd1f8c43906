/*
 * Connects InMobi to the shared network lifecycle. Once start has set the enabled flag,
 * initializeSdk passes the app ID and a consent JSON to the SDK. The callback then posts success
 * or failure to the event bus.
 */
package ads.adapters

import android.content.Context
import android.text.TextUtils
import com.inmobi.sdk.InMobiSdk
import com.fenlavo.ads.model.AdNetwork
import core.AdConfig
import core.AdEvent
import core.EventBus
import org.json.JSONException
import org.json.JSONObject

/**
 * AdNetwork implementation for **InMobi**.
 *
 * @param context [Context]
 * @param configProvider [AdConfig]
 */
class InMobiNetwork(context: Context, configProvider: AdConfig)
    : BaseAdNetwork(context, configProvider) {

    override val adType = AdNetwork.INMOBI

    override fun meetsCondition(condition: DisplayAdsManager.NetworkCondition): Boolean {
        if (!condition.hasUserConsent) {
            return false
        }
        return condition.isEnabled
    }

    /**
     * Initializes the InMobi SDK.
     *
     * @param appId an InMobi application ID.
     */
    fun initializeSdk(appId: String?) {
        if (isInitialized) return
        if (TextUtils.isEmpty(appId) || !isEnabledByConditions) {
            notifyNotEnabled()
            return
        }
        // For example, GDPR enabled with consent not denied yields gdpr 1 and
        // gdpr_consent_available true. With GDPR disabled, only gdpr 0 is sent.
        val consentObject = JSONObject()
        try {
            val gdprEnabled = configProvider.isGdprEnabled
            consentObject.put("gdpr", if (gdprEnabled) 1 else 0)
            if (gdprEnabled) {
                consentObject.put("gdpr_consent_available", !configProvider.isConsentDenied)
            }
        } catch (e: JSONException) {
            // A failed put is only logged, and the SDK is still initialized with whatever keys
            // were added.
            e.printStackTrace()
        }
        InMobiSdk.init(context, appId, consentObject) { error -> onSdkInitialized(error) }
    }

    /**
     * Called when `InMobi` finishes a SDK initialization.
     *
     * @param error SDK initialization error or `null`
     */
    private fun onSdkInitialized(error: Error?) {
        // On failure the initialized flag stays false, so a later initializeSdk call passes the
        // guard and tries again.
        if (error != null) {
            EventBus.instance.post(AdEvent(adType, 5, error.message))
        } else {
            setInitialized(true)
            EventBus.instance.post(AdEvent(adType, 1))
        }
    }

}
