/*
 * Holds the ad settings parsed from the "config" JSON object. Missing ints use -1 and missing
 * Booleans use null, both meaning not set. The setters clamp values: the loading delay is at least
 * 10 seconds, the frequency at least 30 and the ages at least -1. accept copies every value of
 * another SettingsSource through those setters, including null Booleans.
 */
package com.fenlavo.ads.model;

import org.json.JSONObject;

import app.crypto.JsonConfig;

public class ConfigSettings extends JsonConfig implements SettingsSource {

    /**
     * A newly constructed instance holds 0 and null until fromJson or resetDefaults sets the real
     * defaults.
     */
    private int adLoadingDelay;
    private int frequency;
    private int userAge;
    private int minAllowedAge;
    private int adultAge;
    private Boolean userInEea;
    private Boolean personalizationAllowed;
    private Boolean useMaxAdContentRating;

    @Override
    public void setUserInEea(Boolean inEea) {
        userInEea = inEea;
    }

    @Override
    public void fromJson(JSONObject json) {
        if (json != null) {
            // fromJson does not clamp, so a delay of 5 stays 5 here but would become 10 through
            // setAdLoadingDelay or accept.
            adLoadingDelay = json.optInt("adLoadingDelay", 10);
            userAge = json.optInt("userAge", -1);
            minAllowedAge = json.optInt("minAllowedAge", -1);
            adultAge = json.optInt("adultAge", -1);
            frequency = json.optInt("frequency", 30);
            userInEea = getBoolean(json, "userInEea", null);
            personalizationAllowed = getBoolean(json, "personalizationAllowed", null);
            useMaxAdContentRating = getBoolean(json, "useMaxAdContentRating", null);
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // Default values are skipped on output and restored by the optInt defaults on input: a
            // delay of 10 and userAge -1 are omitted, while minAllowedAge is always written.
            if (adLoadingDelay != 10) {
                json.put("adLoadingDelay", adLoadingDelay);
            }
            if (userAge > -1) {
                json.put("userAge", userAge);
            }
            json.put("minAllowedAge", minAllowedAge);
            if (adultAge > -1) {
                json.put("adultAge", adultAge);
            }
            // A frequency of 0 from an unparsed instance is omitted, which reads back as 30.
            if (frequency > 0) {
                json.put("frequency", frequency);
            }
            // A null Boolean makes put drop the key, so an unset flag is simply absent from the
            // output.
            json.put("userInEea", userInEea);
            json.put("personalizationAllowed", personalizationAllowed);
            json.put("useMaxAdContentRating", useMaxAdContentRating);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * AdConfig.getConfig calls this right after construction, giving the same values fromJson uses
     * for missing keys.
     */
    protected void resetDefaults() {
        adLoadingDelay = 10;// seconds
        userAge = -1;
        minAllowedAge = -1;
        adultAge = -1;
        frequency = 30;
        userInEea = null;
        personalizationAllowed = null;
        useMaxAdContentRating = null;
    }

    public void setAdultAge(int adultAge) {
        this.adultAge = Math.max(adultAge, -1);
    }

    public void setFrequency(int frequency) {
        // Values below 30 are raised: 15 becomes 30, while 60 is kept.
        this.frequency = Math.max(frequency, 30);
    }

    public void setMinAllowedAge(int minAllowedAge) {
        this.minAllowedAge = Math.max(minAllowedAge, -1);
    }

    public void setUseMaxAdContentRating(Boolean use) {
        this.useMaxAdContentRating = use;
    }

    /**
     * Every field is overwritten, including Booleans set to null, unlike DefaultSettings.accept; a
     * source delay of 5 is stored as 10 and an age of -3 as -1.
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
    public Boolean getUserInEea() {
        return userInEea;
    }

    @Override
    public int getUserAge() {
        return userAge;
    }

    @Override
    public Boolean getPersonalizationAllowed() {
        return personalizationAllowed;
    }

    @Override
    public Boolean getUseMaxAdContentRating() {
        return useMaxAdContentRating;
    }

    @Override
    public int getAdultAge() {
        return adultAge;
    }

    @Override
    public void setPersonalizationAllowed(Boolean allowed) {
        personalizationAllowed = allowed;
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

    @Override
    public void setUserAge(int userAge) {
        this.userAge = Math.max(userAge, -1);
    }

    @Override
    public int getMinAllowedAge() {
        return minAllowedAge;
    }
}
