package com.inmobi.sdk;

/**
 * Stand-in for the InMobi SDK (an ad service, not rebuilt): the members the app calls.
 */
public final class InMobiSdk {
    public static final String IM_GDPR_CONSENT_AVAILABLE = "gdpr_consent_available";
}
