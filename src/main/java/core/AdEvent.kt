package core

import com.fenlavo.ads.model.AdNetwork
import com.fenlavo.ads.model.AdsError

/**
 * An event of one ad network on the [EventBus]: type 1 when its SDK is ready, 5 when a load failed
 * or timed out (with the [error]); [adId] names the placement of placement events.
 */
class AdEvent @JvmOverloads constructor(
    val network: AdNetwork,
    val type: Int,
    val error: AdsError? = null,
    val adId: String? = null
) {
    /** A failure that the network reported with its own message. */
    constructor(network: AdNetwork, type: Int, message: String?) : this(network, type, AdsError(network, -1, message))
}
