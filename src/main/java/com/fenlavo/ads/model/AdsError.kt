/*
 * Holds an ad network failure as the network, a numeric code and an optional message, with a
 * factory for the fixed long-delay error code.
 */
package com.fenlavo.ads.model

class AdsError(
    private val type: AdNetwork,
    val code: Int,
    val message: String?
) {

    override fun toString(): String {
        return "AdsError{" +
                "type=" + type +
                ", code=" + code +
                ", message='" + message + '\'' +
                '}'
    }

    companion object {
        const val ERROR_CODE_LONG_DELAY: Int = -4
        /**
         * Builds an error with code -4 and a message naming the network and the given format.
         */
        fun createLongDelayError(type: AdNetwork, format: String): AdsError {
            return AdsError(
                type,
                ERROR_CODE_LONG_DELAY,
                "Very long delay, skip " + type.name + " " + format
            )
        }
    }
}
