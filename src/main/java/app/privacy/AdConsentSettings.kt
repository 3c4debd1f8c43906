package app.privacy

/**
 * Base class for ad consent settings.
 */
open class AdConsentSettings {

    /**
     * The ad provider type
     */
    open fun getAdProvider(): String = "GMA"

    /**
     * Priority of the ad provider
     */
    open fun getPriority(): Int = 0

    /**
     * The SDK name for the ad network
     */
    open fun getSdkName(): String = ""

    /**
     * Consent status for ad networks
     */
    enum class ConsentStatus {
        /**
         * Declaration order fixes each constant's ordinal, so reordering changes any value stored
         * or compared by ordinal.
         */
        UNKNOWN,
        UNKNOWN_EEA,
        NON_PERSONALIZED_EEA,
        PERSONALIZED_EEA,
        PERSONALIZED,
        PERSONALIZED_TEMP
    }
}
