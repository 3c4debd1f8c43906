/*
 * Holds the ad configuration and adds lazy getters that create missing sections on first use, so
 * callers never see a null queue or settings object. merge goes through those getters, so sections
 * absent on this side are created empty and then merged rather than left null. getAvailableBanners
 * builds a banner list that drops installed user apps and keeps one banner per type for the device
 * language. It caches that list in filteredBanners, and merge clears the cache whenever it
 * replaces the raw banners.
 */
package com.fenlavo.ads.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.crypto.JsonList;
import app.imagepicker.CollectionUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public final class AdConfig extends AdConfigData {

    /**
     * Transient cache of the filtered banner list. It is rebuilt while empty and after a merge
     * replaces the banners.
     */
    private transient JsonList<Banner> filteredBanners;

    @Override
    public void fromJson(JSONObject json) throws IllegalAccessException, InstantiationException {
        super.fromJson(json);
    }

    /**
     * Differs from AdConfigData.merge: a null section here is first created by its getter and then
     * merged, so it never adopts the incoming object itself. NetworkQueue.merge overwrites the
     * flag and list, while accept clamps the incoming values.
     */
    @Override
    public void merge(AdConfigData data) {
        if (data == null) {
            return;
        }
        getBanner()
                .merge(data.banner);
        getInterstitial()
                .merge(data.interstitial);
        getNative()
                .merge(data.nativeAds);
        getConfig()
                .accept(data.config);
        // The banners are replaced only when the incoming data has some, and the cache is dropped
        // so the next getAvailableBanners call rebuilds it from the new list.
        if (data.banners != null) {
            this.banners = data.banners;
            filteredBanners = null;
        }
    }

    public NetworkQueue getBanner() {
        if (banner == null) {
            banner = new NetworkQueue();
        }
        return banner;
    }

    /**
     * A new ConfigSettings starts with delay and frequency at 0, so resetDefaults sets the
     * 10-second delay, the frequency of 30 and the -1 age values before first use.
     */
    public ConfigSettings getConfig() {
        if (config == null) {
            config = new ConfigSettings();
            config.resetDefaults();
        }
        return config;
    }

    public NetworkQueue getInterstitial() {
        if (interstitial == null) {
            interstitial = new NetworkQueue();
        }
        return interstitial;
    }

    public NetworkQueue getNative() {
        if (nativeAds == null) {
            nativeAds = new NetworkQueue();
        }
        return nativeAds;
    }

    /**
     * List of banners that is available for display (not installed applications).
     */
    public JsonList<Banner> getAvailableBanners(Context context) {
        // The cache is rebuilt when it is null or empty, so a filter that yields nothing runs
        // again on every call.
        if (CollectionUtils.isEmpty(filteredBanners)) {
            filteredBanners = new JsonList<>();
            try {
                // filter out banners that is installed applications
                Set<String> apps = new HashSet<>();
                List<ApplicationInfo> appInfoList;
                PackageManager packageManager = context.getPackageManager();
                // If listing packages fails, the set stays empty or partial and the matching
                // banners are simply not excluded.
                try {
                    // collect only user apps
                    appInfoList = packageManager.getInstalledApplications(0);
                    for (ApplicationInfo appInfo : appInfoList) {
                        if (isUserApp(appInfo)) {
                            apps.add(appInfo.packageName);
                        }
                    }
                } catch (Throwable ignored) {
                    ignored.printStackTrace();
                }
                // Both maps are keyed by banner type, so at most one banner per type survives, and
                // a later banner of the same type replaces an earlier one.
                Map<String, Banner> languageBanners = new HashMap<>();
                Map<String, Banner> allTypes = new HashMap<>();
                String localeDefault = Locale.getDefault()
                                             .getLanguage();
                if (CollectionUtils.isNotEmpty(banners)) {
                    for (Banner banner : banners) {
                        // A banner's id is compared with installed package names, so a banner is
                        // hidden when its id equals the package of an installed user app.
                        boolean isAppNotInstalled = apps.contains(banner.id) == false;
                        boolean isTypeExist = TextUtils.isEmpty(banner.type) == false;
                        boolean isLanguageExist = TextUtils.isEmpty(banner.languages) == false;
                        if (isAppNotInstalled && isTypeExist && isLanguageExist) {
                            // This is a substring test on the raw languages string: "all" goes to
                            // the generic map first, otherwise "en,de" on a device whose language
                            // is "de" matches the second branch.
                            if (banner.languages.contains("all")) {
                                allTypes.put(banner.type, banner);
                            } else if (banner.languages.contains(localeDefault)) {
                                languageBanners.put(banner.type, banner);
                            }
                        }
                    }
                    // Language-specific banners override generic ones of the same type: with an
                    // "all" banner A and an "en" banner B both of type "promo", an English device
                    // gets B.
                    allTypes.putAll(languageBanners);
                    // The order comes from HashMap values, so it is not the order of the source
                    // list.
                    filteredBanners.addAll(allTypes.values());
                }
            } catch (Throwable ignored) {
            }
        }
        // Any error during filtering is swallowed, so the result may be empty or partial but is
        // never null.
        return filteredBanners;
    }

    /**
     * Updated system apps count as system apps too, so only apps without either flag are treated
     * as user-installed.
     */
    boolean isUserApp(ApplicationInfo appInfo) {
        boolean isSystemApp = (appInfo.flags & (ApplicationInfo.FLAG_UPDATED_SYSTEM_APP | ApplicationInfo.FLAG_SYSTEM)) != 0;
        return !isSystemApp;
    }

    /**
     * A network counts only if it is listed in a queue that is enabled, because containsNetwork
     * returns false for disabled queues.
     */
    public boolean isNetworkQueued(AdNetwork network) {
        if (getBanner().containsNetwork(network)) {
            return true;
        }
        if (getInterstitial().containsNetwork(network)) {
            return true;
        }
        if (getNative().containsNetwork(network)) {
            return true;
        }
        return false;
    }

    /**
     * A section that was never configured is created by the getter with enabled false, so it
     * reports as disabled.
     */
    public boolean isBannerEnabled() {
        return getBanner().isEnabled();
    }

    public boolean isInterstitialEnabled() {
        return getInterstitial().isEnabled();
    }
}
