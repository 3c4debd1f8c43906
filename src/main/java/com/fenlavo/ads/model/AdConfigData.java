/*
 * Stores the raw ad configuration sections read from the JSON keys "banner", "interstitial",
 * "native", "config" and "banners", and writes them back under the same keys. Sections that are
 * null are left out of toJson. merge fills each null section from the incoming data and otherwise
 * delegates to that section's own merge or accept.
 */
package com.fenlavo.ads.model;

import org.json.JSONException;
import org.json.JSONObject;

import app.crypto.JsonConfig;
import app.crypto.JsonList;
import app.crypto.ValueCallback;
import app.imagepicker.JsonUtils;

public class AdConfigData extends JsonConfig implements ValueCallback<AdConfigData> {

    protected NetworkQueue banner;
    protected NetworkQueue interstitial;
    protected NetworkQueue nativeAds;
    protected JsonList<Banner> banners;
    protected ConfigSettings config;

    @Override
    public void fromJson(JSONObject json) throws IllegalAccessException, InstantiationException {
        // A null object leaves every field as it was, and setParsed is reached only when all five
        // reads succeed; a JSONException partway keeps the fields already assigned.
        if (json != null) {
            try {
                banner = JsonUtils.parseObject(json, "banner", NetworkQueue.class);
                interstitial = JsonUtils.parseObject(json, "interstitial", NetworkQueue.class);
                // The JSON key "native" maps to the nativeAds field, and toJson writes it back
                // under the same key.
                nativeAds = JsonUtils.parseObject(json, "native", NetworkQueue.class);
                config = JsonUtils.parseObject(json, "config", ConfigSettings.class);
                banners = parseList(json, "banners", Banner.class);
                setParsed(true);
            } catch (JSONException ignored) {
                ignored.printStackTrace();
            }
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject data = new JSONObject();
        try {
            if (banner != null) {
                data.put("banner", banner.toJson());
            }
            if (interstitial != null) {
                data.put("interstitial", interstitial.toJson());
            }
            if (nativeAds != null) {
                data.put("native", nativeAds.toJson());
            }
            if (config != null) {
                data.put("config", config.toJson());
            }
            putList(data, "banners", banners);
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
        return data;
    }

    /**
     * When a section is null here, the incoming object itself is adopted, so both configs then
     * share that instance and later changes through one show in the other.
     */
    public void merge(AdConfigData data) {
        if (data == null) {
            return;
        }
        if (banner == null) {
            banner = data.banner;
        } else {
            banner.merge(data.banner);
        }
        if (interstitial == null) {
            interstitial = data.interstitial;
        } else {
            interstitial.merge(data.interstitial);
        }
        if (nativeAds == null) {
            nativeAds = data.nativeAds;
        } else {
            nativeAds.merge(data.nativeAds);
        }
        if (config == null) {
            config = data.config;
        } else {
            config.accept(data.config);
        }
        // A null banner list in the incoming data keeps the current list instead of clearing it.
        if (data.banners != null) {
            banners = data.banners;
        }
    }
}
