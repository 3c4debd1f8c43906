/*
 * Defines the ad settings shared by ConfigSettings and DefaultSettings; accept copies another
 * source's values into this one through its own setters, so each implementation applies its own
 * checks.
 */
package com.fenlavo.ads.model;

import app.crypto.ValueCallback;

public interface SettingsSource extends ValueCallback<SettingsSource> {

    void setAdLoadingDelay(int seconds);

    int getAdLoadingDelay();

    void setUserAge(int age);

    int getUserAge();

    int getMinAllowedAge();

    int getAdultAge();

    void setUserInEea(Boolean inEea);

    Boolean getUserInEea();

    void setPersonalizationAllowed(Boolean allowed);

    Boolean getPersonalizationAllowed();

    Boolean getUseMaxAdContentRating();

    int getFrequency();

    void accept(SettingsSource source);
}
