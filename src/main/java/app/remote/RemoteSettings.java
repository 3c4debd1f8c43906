/*
 * Remote app configuration parsed from JSON: version bounds, links, contact data, payment and
 * check flags, SKU lists, and nested paywall, ad, campaign, help and free-form values. Missing
 * ints become -1, and missing strings and Booleans become null. mergeFrom uses those sentinels to
 * overlay one instance onto another, field by field. Instances are ordered by version, which
 * RemoteSettingsResponse uses to pick and merge an entry.
 */
package app.remote;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import app.billing.Sku;
import app.crypto.JsonConfig;
import app.crypto.ValueCallback;
import app.imagepicker.JsonUtils;
import app.video.RemoteVideo;
import com.fenlavo.ads.model.AdConfigData;
import config.UrlConfig;

public final class RemoteSettings extends JsonConfig implements Comparable<RemoteSettings>, ValueCallback<RemoteSettings> {
    private int ratingType;
    private int version;

    private String status;
    private int minAppVersion;
    private int actualAppVersion;
    private int minDataVersion;
    private int actualDataVersion;

    private String packageName;
    private String privacyPolicy;
    private String tos;

    /**
     * Boxed so that an absent value stays null and mergeFrom can tell it apart from false.
     */
    private Boolean payment;
    private String consentTask;

    private String email;
    private String website;

    private Set<Sku> whiteList, blackList;
    private RemoteVideo help;
    private UrlConfig payWall;

    private AdConfigData advertise;
    private CampaignSettings campaign;

    private Boolean checkCrackers;

    /**
     * Free-form key-value data from the "values" object, merged key by key rather than replaced.
     */
    private Map<String, Object> values;

    /**
     * While this has no map, the incoming map, possibly null, is adopted as is, so later merges
     * write into that same map object. After that, incoming entries overwrite equal keys, keys
     * found only here remain, and null keys are skipped. For example, {a:1,b:2} merged with {b:3}
     * gives {a:1,b:3}.
     */
    private void mergeValues(Map<String, Object> values) {
        if (this.values == null) {
            this.values = values;
        } else {
            if (values != null) {
                Set<Map.Entry<String, Object>> entries = values.entrySet();
                for (Map.Entry<String, Object> e : entries) {
                    String key = e.getKey();
                    if (key != null) {
                        this.values.put(key, e.getValue());
                    }
                }
            }
        }
    }

    public int getVersion() {
        return version;
    }

    @Override
    public void fromJson(JSONObject json) throws
            IllegalAccessException, InstantiationException,
            JSONException {
        // Ints use -1 for absent, which tells mergeFrom not to overwrite; a real -1 from the
        // server is treated the same way.
        this.version = json.optInt("version", -1);
        // A missing status stays null, so mergeFrom keeps the current one.
        status = optString(json, "status", null);
        this.minAppVersion = json.optInt("minAppVersion", -1);
        actualAppVersion = json.optInt("actualAppVersion", -1);
        this.minDataVersion = json.optInt("minDataVersion", -1);
        this.actualDataVersion = json.optInt("actualDataVersion", -1);
        this.packageName = optString(json, "packageName", null);
        this.privacyPolicy = optString(json, "privacyPolicy", null);
        this.tos = optString(json, "tos", null);
        this.consentTask = optString(json, "consentTask", null);
        this.email = optString(json, "email", null);
        this.website = optString(json, "website", null);
        this.payment = optBoolean(json, "payment", null);
        this.payWall = getObject(json, "payWall", UrlConfig.class);
        this.checkCrackers = optBoolean(json, "checkCrackers", null);
        this.ratingType = json.optInt("ratingType", -1);
        this.advertise = getObject(json, "advertise", AdConfigData.class);
        this.campaign = getObject(json, "campaign", CampaignSettings.class);
        this.whiteList = getSet(json, "whiteList", Sku.class);
        this.blackList = getSet(json, "blackList", Sku.class);
        this.help = JsonUtils.readObject(json, "help", RemoteVideo.class);
        // When present, "values" must be a JSON object, or the cast throws a ClassCastException
        // out of fromJson.
        if (json.has("values")) {
            this.values = JsonUtils.toMap((JSONObject) json.get("values"));
        }

        // Reached only after every field has been read, so an exception above skips this call.
        setLoaded(true);
    }

    @Override
    public JSONObject toJson() {
        return new JSONObject();
    }

    public Boolean getCheckCrackers() {
        return checkCrackers;
    }

    @Override
    public int compareTo(RemoteSettings o2) {
        // Orders by ascending version, so Collections.sort puts the lowest version first.
        return version - o2.version;
    }

    public int getActualAppVersion() {
        return actualAppVersion;
    }

    public int getActualDataVersion() {
        return actualDataVersion;
    }

    public AdConfigData getAdvertise() {
        return advertise;
    }

    public Set<Sku> getBlackList() {
        return blackList;
    }

    public CampaignSettings getCampaign() {
        return campaign;
    }

    public String getConsentTask() {
        return consentTask;
    }

    public String getEmail() {
        return email;
    }

    public RemoteVideo getHelp() {
        return help;
    }

    public int getMinAppVersion() {
        return minAppVersion;
    }

    public int getMinDataVersion() {
        return minDataVersion;
    }

    public String getPackageName() {
        return packageName;
    }

    public UrlConfig getPayWall() {
        return payWall;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    /**
     * The -1 sentinel comes back boxed, never null.
     */
    public Integer getRatingType() {
        return ratingType;
    }

    public String getTos() {
        return tos;
    }

    public Map<String, Object> getValues() {
        return values;
    }

    public String getWebsite() {
        return website;
    }

    public Set<Sku> getWhiteList() {
        return whiteList;
    }

    public Boolean getPayment() {
        return payment;
    }

    /**
     * Scalar fields are taken from rs only when they are set there, meaning not -1 and not null.
     * Nested objects are merged into the existing ones, or adopted when this has none. For
     * example, if this has version 5 and tos "a", and rs has version 9 and no tos, the result has
     * version 9 and tos "a".
     */
    public void mergeFrom(RemoteSettings rs) {
        if (rs == null) {
            return;
        }

        if (rs.version != -1) {
            version = rs.version;
        }
        if (rs.status != null) {
            status = rs.status;
        }
        if (rs.minAppVersion != -1) {
            minAppVersion = rs.minAppVersion;
        }
        if (rs.actualAppVersion != -1) {
            actualAppVersion = rs.actualAppVersion;
        }
        if (rs.minDataVersion != -1) {
            minDataVersion = rs.minDataVersion;
        }
        if (rs.actualDataVersion != -1) {
            actualDataVersion = rs.actualDataVersion;
        }

        if (rs.packageName != null) {
            packageName = rs.packageName;
        }
        if (rs.privacyPolicy != null) {
            privacyPolicy = rs.privacyPolicy;
        }
        if (rs.tos != null) {
            tos = rs.tos;
        }
        if (rs.consentTask != null) {
            consentTask = rs.consentTask;
        }
        if (rs.email != null) {
            email = rs.email;
        }
        if (rs.website != null) {
            website = rs.website;
        }
        if (rs.email != null) {
            email = rs.email;
        }
        if (rs.payment != null) {
            payment = rs.payment;
        }
        if (rs.checkCrackers != null) {
            checkCrackers = rs.checkCrackers;
        }

        if (rs.ratingType != -1) {
            ratingType = rs.ratingType;
        }

        // The SKU sets are replaced as a whole, not combined.
        if (rs.whiteList != null) {
            whiteList = rs.whiteList;
        }
        if (rs.blackList != null) {
            blackList = rs.blackList;
        }

        if (payWall != null) {
            payWall.copyFrom(rs.payWall);
        } else {
            payWall = rs.payWall;
        }

        if (advertise != null) {
            advertise.merge(rs.advertise);
        } else {
            advertise = rs.advertise;
        }

        // A null rs.campaign leaves the current campaign unchanged, because
        // CampaignSettings.mergeFrom returns early on null.
        if (campaign != null) {
            campaign.mergeFrom(rs.campaign);
        } else {
            campaign = rs.campaign;
        }

        if (help != null) {
            help.copyFrom(rs.help);
        } else {
            help = rs.help;
        }

        mergeValues(rs.values);
    }

    @Override
    public String toString() {
        // Shows only version and status.
        return "RemoteSettings{" +
                "version=" + version +
                "status='" + status + '\'' +
                '}';
    }
}
