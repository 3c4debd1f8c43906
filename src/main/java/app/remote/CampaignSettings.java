/*
 * Holds the remote promotion campaign: an enabled flag, a version and a list of language-tagged
 * promotions, parsed from and written to JSON. findPromotion picks and caches the promotion for
 * the device language. isShown and isInstalled combine that promotion with the flag, a billing
 * check and a debug override. shouldShowDialog compares the version with the one stored by
 * saveDialogVersion, and mergeFrom overlays newer remote values.
 */
package app.remote;

import android.text.TextUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import core.App;
import app.crypto.JsonConfig;
import app.crypto.JsonList;
import app.crypto.ValueCallback;
import app.imagepicker.CollectionUtils;
import app.imagepicker.DataUtils;
import app.root.detection.RootDetector;

public final class CampaignSettings extends JsonConfig implements ValueCallback<CampaignSettings> {

    private boolean enabled;
    private int version;
    private JsonList<Promotion> promotions;

    /**
     * Set by the first findPromotion call that finds a match and then kept for the object's life;
     * transient keeps it out of Java serialization.
     */
    private transient Promotion promotion;

    @Override
    public void fromJson(JSONObject json) throws IllegalAccessException, InstantiationException {
        if (json != null) {
            try {
                enabled = getBoolean(json, "enable");
                // A version of -1 marks it as missing, and mergeFrom then ignores it.
                version = getInt(json, "version", -1);
                promotions = getList(json, "promotions", Promotion.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("enable", enabled);
            jsonObject.put("version", version);
            putList(jsonObject, "promotions", promotions);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public boolean isActive() {
        return shouldShowDialog() && isShown() && findPromotion() != null;
    }

    /**
     * Skips entries that lack a type or languages. The first entry whose languages string contains
     * the device language code wins; otherwise the last "all" entry is used. For language "de",
     * ["all", "en,de"] gives the second entry, and ["en", "all"] gives the second as a fallback. A
     * null result is not cached, so the search runs again on the next call.
     */
    public final synchronized Promotion findPromotion() {
        if (promotion == null) {
            try {
                String lang = Locale.getDefault().getLanguage();

                if (CollectionUtils.isNotEmpty(promotions)) {
                    for (Promotion p : promotions) {
                        if (TextUtils.isEmpty(p.type) || TextUtils.isEmpty(p.languages)) {
                            continue;
                        }
                        if (p.languages.contains(lang)) {
                            promotion = p;
                            break;
                        } else if (p.languages.contains("all")) {
                            // fallback, replaced by a later match of the device language
                            promotion = p;
                        }
                    }
                }
            } catch (Throwable e) {
            }
        }
        return promotion;
    }

    public boolean isShown() {
        // A non-null debug override answers isShown and isInstalled directly.
        Boolean devVal = App.getInstance().getDebugSettings().getCampaignOverride();
        if (devVal != null) {
            return devVal;
        }
        // If billing type 2 is available, the campaign is hidden even when it is enabled.
        boolean blockCase = App.controller().getBilling().isTypeAvailable(2);
        return isEnabled() && findPromotion() != null && !blockCase;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isNotInstalled() {
        return !isInstalled();
    }

    public boolean isInstalled() {
        Boolean devVal = App.getInstance().getDebugSettings().getCampaignOverride();
        if (devVal != null) {
            return devVal;
        }

        Promotion promotion = findPromotion();
        return isEnabled() && promotion != null && RootDetector.isPackageInstalled(App.getInstance().getContext(), promotion.appId);
    }

    public void saveDialogVersion() {
        DataUtils.getInstance().getPreferences().putInt("campaign_dialog_version", version);
    }

    /**
     * The stored value starts at -2. While it is negative, each check adds one and returns false,
     * so two checks pass silently (-2 to -1, then -1 to 0). From 0 on, the dialog is due only
     * while the stored value is below version, and saveDialogVersion raises it to version.
     * isActive calls this first, so every isActive call can advance the counter.
     */
    public final boolean shouldShowDialog() {
        boolean result = isNotInstalled();
        if (result) {
            int ver = DataUtils.getInstance().getPreferences().getInt("campaign_dialog_version", -2);
            if (ver < 0) {
                // negative value counts the checks skipped before the first show
                DataUtils.getInstance().getPreferences().putInt("campaign_dialog_version", ++ver);
                result = false;
            } else {
                // только если версия больше
                if (ver < version) {
                    result = true;
                } else {
                    result = false;
                }
            }
        }
        return result;
    }

    public void mergeFrom(CampaignSettings campaignSettings) {
        if (campaignSettings == null) {
            return;
        }

        // enabled is always overwritten, while a version of -1 or null promotions keep the current
        // values.
        enabled = campaignSettings.enabled;
        if (campaignSettings.version != -1) {
            version = campaignSettings.version;
        }

        if (campaignSettings.promotions != null) {
            promotions = campaignSettings.promotions;
        }
    }
}
