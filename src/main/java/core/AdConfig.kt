package core

import com.fenlavo.ads.model.DefaultSettings
import com.fenlavo.ads.model.SettingsSource
import io.reactivex.Observable

/**
 * What the ad networks are told about the user: consent, region and age, from the app's ad config
 * ([config], the "advertise" settings) over the ad settings' defaults.
 */
class AdConfig {

    val config = com.fenlavo.ads.model.AdConfig()

    /** The ad settings of [config], unset values replaced by the defaults. */
    private val settings: SettingsSource
        get() = DefaultSettings().apply { accept(config.config) }

    /** The user has answered the privacy policy; no network starts before. */
    val hasUserConsent: Boolean
        get() = false

    /** Emits whether ads may be shown now that the user has answered. */
    val consent: Observable<Boolean>
        get() = Observable.fromCallable { hasUserConsent }

    val isGdprApplies: Boolean
        get() = settings.userInEea

    val isGdprEnabled: Boolean
        get() = settings.userInEea

    val isConsentDenied: Boolean
        get() = !settings.personalizationAllowed

    val ageRating: Int
        get() = settings.userAge

    val maturityAge: Int
        get() = settings.adultAge

    /** Younger than the youngest age the settings allow. */
    val isUnderAge: Boolean
        get() = ageRating in 0 until settings.minAllowedAge

    /** A child, younger than the teen rating starts (12). */
    val isChildDirected: Boolean
        get() = ageRating in 0 until 12

    val isContentRatingEnabled: Boolean
        get() = settings.useMaxAdContentRating
}
