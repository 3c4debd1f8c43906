/*
 * Provides fallback settings with concrete values: a 10-second delay, a frequency of 30, an adult
 * age of 21, and flags defaulting to not in the EEA, personalization allowed and no maximum
 * content rating. Its setters ignore null or out-of-range input, so a default survives whenever
 * the source value is unset. accept lays another source's values over these defaults through those
 * setters.
 */
package com.fenlavo.ads.model;

public class DefaultSettings implements SettingsSource {

    private int adLoadingDelay = 10;// seconds
    private int frequency = 30;
    private int userAge = -1;
    private int minAllowedAge = -1;
    private int adultAge = 21;
    private Boolean userInEea = Boolean.FALSE;
    private Boolean personalizationAllowed = Boolean.TRUE;
    private Boolean useMaxAdContentRating = Boolean.FALSE;

    @Override
    public void setUserInEea(Boolean inEea) {
        if (inEea != null) {
            this.userInEea = inEea;
        }
    }

    @Override
    public Boolean getUserInEea() {
        // The null fallbacks only guard the getters, since the fields start non-null and the
        // setters reject null.
        return userInEea == null ? false : userInEea;
    }

    @Override
    public int getUserAge() {
        return userAge;
    }

    @Override
    public Boolean getPersonalizationAllowed() {
        return personalizationAllowed == null ? true : personalizationAllowed;
    }

    @Override
    public Boolean getUseMaxAdContentRating() {
        return useMaxAdContentRating == null ? false : useMaxAdContentRating;
    }

    @Override
    public int getAdultAge() {
        return adultAge;
    }


    public void setAdultAge(int adultAge) {
        // Values of 14 or less are ignored, including the -1 of an unset ConfigSettings, so
        // accepting one keeps 21.
        if (adultAge > 14) {
            this.adultAge = adultAge;
        }
    }

    @Override
    public void setPersonalizationAllowed(Boolean personalizationAllowed) {
        if (personalizationAllowed != null) {
            this.personalizationAllowed = personalizationAllowed;
        }
    }

    public void setMinAllowedAge(int minAllowedAge) {
        if (minAllowedAge > -1) {
            this.minAllowedAge = minAllowedAge;
        }
    }

    public void setUseMaxAdContentRating(Boolean use) {
        if (use != null) {
            this.useMaxAdContentRating = use;
        }
    }

    /**
     * For example, accepting a ConfigSettings with userAge -1, userInEea null and a delay of 5
     * keeps userAge -1 and userInEea FALSE and stores a delay of 10.
     */
    @Override
    public void accept(SettingsSource source) {
        if (source == null) {
            return;
        }
        setAdLoadingDelay(source.getAdLoadingDelay());
        setUserAge(source.getUserAge());
        setMinAllowedAge(source.getMinAllowedAge());
        setAdultAge(source.getAdultAge());
        setUserInEea(source.getUserInEea());
        setPersonalizationAllowed(source.getPersonalizationAllowed());
        setUseMaxAdContentRating(source.getUseMaxAdContentRating());
        setFrequency(source.getFrequency());
    }

    @Override
    public void setAdLoadingDelay(int adLoadingDelay) {
        this.adLoadingDelay = Math.max(adLoadingDelay, 10);
    }

    @Override
    public int getAdLoadingDelay() {
        return adLoadingDelay;
    }

    @Override
    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        // The frequency is clamped rather than ignored, so 15 is stored as 30.
        this.frequency = Math.max(frequency, 30);
    }

    @Override
    public void setUserAge(int userAge) {
        // -1, the unset value used by ConfigSettings, leaves the current age in place.
        if (userAge > -1) {
            this.userAge = userAge;
        }
    }

    @Override
    public int getMinAllowedAge() {
        return minAllowedAge;
    }
}
