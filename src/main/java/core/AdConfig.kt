package core

import app.privacy.AdConsentSettings.ConsentStatus
import com.fenlavo.ads.model.DefaultSettings
import com.fenlavo.ads.model.SettingsSource
import io.reactivex.Observable
import privacy.consent.ConsentManager

/**
 * What the ad networks are told about the user: the answer to the privacy policy
 * ([ConsentManager]) and the ad settings of the app's ad config ([config]) over their defaults.
 */
class AdConfig {

    /** The "advertise" section of the app's settings. */
    val config: com.fenlavo.ads.model.AdConfig
        get() = App.controller().configProvider.advertise

    /**
     * A new DefaultSettings on each read, so every property sees the ad config as it is at that
     * moment.
     */
    private val settings: SettingsSource
        get() = DefaultSettings().apply { accept(config.config) }

    /**
     * Read anew on each use, so a changed answer shows at once.
     */
    private val answer
        get() = ConsentManager.getInstance().consentData

    /** The user has accepted the current privacy policy; no network starts before. */
    val hasUserConsent: Boolean
        get() = !ConsentManager.getInstance().needsConsent() && answer.getAcceptance()

    /** Emits whether ads may be shown: the user has accepted the privacy policy. */
    val consent: Observable<Boolean>
        get() = Observable.fromCallable { hasUserConsent }

    /**
     * Applies when the settings place the user in the EEA, or the consent answer carries any EEA
     * status.
     */
    val isGdprApplies: Boolean
        get() = settings.userInEea || answer.getConsentStatus() in regionStatuses

    /**
     * Any status outside this set counts as outside the EEA.
     */
    private val regionStatuses = setOf(ConsentStatus.UNKNOWN_EEA, ConsentStatus.NON_PERSONALIZED_EEA, ConsentStatus.PERSONALIZED_EEA)

    /**
     * The same value as isGdprApplies.
     */
    val isGdprEnabled: Boolean
        get() = isGdprApplies

    /**
     * Denied when the settings forbid personalization, or when the user chose non-personalized ads
     * in the EEA.
     */
    val isConsentDenied: Boolean
        get() = !settings.personalizationAllowed || answer.getConsentStatus() == ConsentStatus.NON_PERSONALIZED_EEA

    /** The age the user gave in the privacy policy, else the ad settings' age (-1: unknown). */
    val ageRating: Int
        get() = answer.getAge().takeIf { it >= 0 } ?: settings.userAge

    val maturityAge: Int
        get() = settings.adultAge

    /** Younger than the youngest age the ad settings allow. */
    val isUnderAge: Boolean
        get() = ageRating in 0 until settings.minAllowedAge

    /** A child, younger than the teen rating starts (12). */
    val isChildDirected: Boolean
        get() = ageRating in 0 until 12

    /**
     * Taken from the ad settings as they are.
     */
    val isContentRatingEnabled: Boolean
        get() = settings.useMaxAdContentRating
}
