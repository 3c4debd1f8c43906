package ads.adapters

import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import core.AdEvent
import core.EventBus

/**
 * Tells the ads waiting on AppLovin that its SDK is ready; [AppLovinNetwork] reads the SDK's own
 * state.
 */
class AppLovinInitializationListener(private val network: AppLovinNetwork) : AppLovinSdk.SdkInitializationListener {
    override fun onSdkInitialized(configuration: AppLovinSdkConfiguration) {
        // The configuration is not read. Only this network's type is posted, so the ads waiting on
        // it can start loading.
        EventBus.instance.post(AdEvent(network.adType, 1))
    }
}
