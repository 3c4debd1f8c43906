/*
 * Keeps the app's persisted settings: version limits, rating state, ad and campaign settings,
 * legal and contact strings, and a map of feature values. readJson and writeJson move these to and
 * from JSON under matching keys. updateFrom merges a RemoteSettings snapshot, saves it, writes the
 * snapshot's help section to a FileSyncConfig and re-parses the FeatureSettings. Scheduling works
 * with next-due timestamps in milliseconds: the reset methods store the current time plus an
 * interval from App's AdRequestConfig and save, and the is...Due methods compare the clock against
 * those timestamps.
 */
package config;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import app.crypto.JsonSyncConfig;
import app.crypto.ValueCallback;
import app.remote.CampaignSettings;
import app.remote.RemoteSettings;
import app.request.BillingStore;
import com.fenlavo.ads.model.AdConfig;
import core.App;
import app.imagepicker.HtmlUtils;
import app.imagepicker.JsonUtils;

public final class AppSettings extends JsonSyncConfig implements ValueCallback<RemoteSettings> {

	private boolean checkCrackers;
	private boolean payment;
	private boolean rated;
	private CampaignSettings campaign;
	private AdConfig advertise;
	private long appVersionCheckingTime;
	private long ratingCheckingTime;
	/**
	 * Both next*UpdateTime fields hold the time a check becomes due, as set by the reset methods,
	 * although their JSON keys are lastBlnUpTm and lastSettingsUpdateTime.
	 */
	private long nextBlnUpdateTime;
	private long nextSettingsUpdateTime;
	private int appVersionMin;
	private int backendDataVersion;
	private int backendDataVersionMin;
	private int appDataVersion;
	private int appVersion;
	/**
	 * Version code recorded by resetSettingsUpdateTime; isSettingsUpdateDue treats a larger
	 * installed version as an upgrade that makes a settings update due.
	 */
	private int storedAppVersion;
	private int ratingType;
	private String email;
	private String website;
	private String packageName;
	private String tos;
	private String consentTask;
	private String privacyPolicy;
	private int currentAppVersion;
	private UrlConfig payWall;
	/**
	 * Volatile so that the double-checked creation in getFeatureSettings publishes the finished
	 * instance to other threads.
	 */
	private volatile FeatureSettings featureSettings;
	private Map<String, Object> values;

	/**
	 * Private, so instances are obtained through create().
	 */
	private AppSettings() {
		super();
		notifyChanged();
	}

	public static AppSettings create() {
		return new AppSettings();
	}

	public final void deferRatingCheck() {
		// Postpones the rating prompt by two days (172,800,000 ms) and persists the new time;
		// rated is left unchanged.
		this.ratingCheckingTime = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(2);
		this.save();
	}

	public void updateFrom(RemoteSettings mainBalance) {
		// A null snapshot leaves every field and the stored settings untouched.
		if (mainBalance == null) {
			return;
		}

		BillingStore.getInstance().updateLists(mainBalance.getWhiteList(), mainBalance.getBlackList());

		// 0 and -1 mean no value, so the stored version is kept; for example, a snapshot with
		// actual version 0 and minimum 35 changes only appVersionMin.
		int appVersion = mainBalance.getActualAppVersion();
		if (appVersion != 0 && appVersion != -1) {
			this.appVersion = appVersion;
		}

		int appVersionMin = mainBalance.getMinAppVersion();
		if (appVersionMin != 0 && appVersionMin != -1) {
			this.appVersionMin = appVersionMin;
		}

		int backendDataVersion = mainBalance.getActualDataVersion();
		if (backendDataVersion != 0 && backendDataVersion != -1) {
			this.backendDataVersion = backendDataVersion;
		}

		int backendDataVersionMin = mainBalance.getMinDataVersion();
		if (backendDataVersionMin != 0 && backendDataVersionMin != -1) {
			this.backendDataVersionMin = backendDataVersionMin;
		}

		// Advertising settings are merged into the existing AdConfig, while campaign and the
		// strings below are replaced, so a null in the snapshot clears them; getCampaign rebuilds
		// an empty campaign on demand.
		getAdvertise().merge(mainBalance.getAdvertise());
		this.campaign = mainBalance.getCampaign();
		Boolean payment = mainBalance.getPayment();
		// Missing flags get updateFrom's own defaults, payment false and checkCrackers true, which
		// are the opposite of readJson's defaults.
		this.payment = payment == null ? false : payment;
		this.payWall = mainBalance.getPayWall();
		Boolean checkCrackers = mainBalance.getCheckCrackers();
		this.checkCrackers = checkCrackers == null ? true : checkCrackers;
		this.privacyPolicy = mainBalance.getPrivacyPolicy();
		this.tos = mainBalance.getTos();
		this.consentTask = mainBalance.getConsentTask();
		this.email = mainBalance.getEmail();
		this.website = mainBalance.getWebsite();
		this.packageName = mainBalance.getPackageName();

		// Only -1 is skipped for ratingType, so a 0 from the snapshot does overwrite it, unlike
		// the version fields.
		int ratingType = mainBalance.getRatingType();
		if (ratingType != -1) {
			this.ratingType = ratingType;
		}

		// values is replaced before save() and notifyFeatureSettings(), so both the stored JSON
		// and the reloaded FeatureSettings see the new map.
		this.values = mainBalance.getValues();

		save();

		// The help section is stored in its own FileSyncConfig and saved separately from this
		// object.
		FileSyncConfig fileSyncConfig = new FileSyncConfig();
		fileSyncConfig.copyFrom(mainBalance.getHelp());
		fileSyncConfig.save();

		notifyFeatureSettings();
	}

	public final boolean shouldCheckAppVersion() {
		// True only when the installed version code is below appVersion and the check time has
		// passed; for example, installed 40, appVersion 42 and an appVersionCheckingTime in the
		// past give true until resetAppVersionCheckTime moves that time forward.
		this.currentAppVersion = App.getInstance().getAppInfo().getVersionCode();
		boolean result = currentAppVersion < appVersion;
		if (result) {
			result = System.currentTimeMillis() > appVersionCheckingTime;
		}
		return result;
	}

	public void notifyFeatureSettings() {
		// Does nothing until getFeatureSettings has created the instance; reload re-parses every
		// flag, and any Throwable it raises is discarded.
		try {
			if (this.featureSettings != null) {
				this.featureSettings.reload(this.values);
			}
		} catch (Throwable e) {
		}
	}

	@Override
	protected void readJson(JSONObject json) throws JSONException {
		this.storedAppVersion = json.optInt("storedAppVersion");
		// Defaults to the installed version code, so shouldCheckAppVersion stays false until a
		// remote update raises appVersion.
		this.appVersion = json.optInt("appVersion", App.getInstance().getAppInfo().getVersionCode());

		this.appVersionMin = json.optInt("appVersionMin");
		appVersionCheckingTime = json.optLong("appVersionCheckingTime");

		this.backendDataVersion = json.optInt("backendDataVersion");
		this.backendDataVersionMin = json.optInt("backendDataVersionMin");
		this.appDataVersion = json.optInt("appDataVersion");

		this.nextSettingsUpdateTime = json.optLong("lastSettingsUpdateTime");
		this.nextBlnUpdateTime = json.optLong("lastBlnUpTm");

		this.ratingCheckingTime = json.optLong("ratingCheckingTime");
		this.rated = json.optBoolean("rated");
		this.ratingType = json.optInt("ratingType", 0);
		this.advertise = readObject(json, "advertise", AdConfig.class);
		this.campaign = readObject(json, "campaign", CampaignSettings.class);
		// These defaults apply when a key is absent: payment true, checkCrackers false and
		// consentTask "GMA".
		payment = json.optBoolean("payment", true);
		this.payWall = readObject(json, "payWall", UrlConfig.class);
		this.checkCrackers = json.optBoolean("checkCrackers", false);
		this.privacyPolicy = json.optString("privacyPolicy");
		this.tos = json.optString("tos");
		this.consentTask = json.optString("consentTask", "GMA");
		this.email = json.optString("email", "ask@app.example");
		this.website = json.optString("website");
		this.packageName = json.optString("packageName");

		// values is read only when the key exists; otherwise the current map, null on a fresh
		// object, is kept. A value under this key that is not a JSON object throws
		// ClassCastException.
		if (json.has("values")) {
			this.values = JsonUtils.toMap((JSONObject) json.get("values"));
		}
	}

	@Override
	protected void resetDefaults() {
		// Sets the first rating check to the current time plus AdRequestConfig's start time,
		// creates the default AdConfig through getAdvertise(), and enables payment.
		this.ratingCheckingTime = System.currentTimeMillis() + App.getInstance().getAdRequestConfig().getStartTime();
		this.getAdvertise();
		this.payment = true;
	}

	@Override
	protected void writeJson(JSONObject json) throws JSONException {
		json.put("storedAppVersion", this.storedAppVersion);
		json.put("appVersion", this.appVersion);

		json.put("appVersionMin", this.appVersionMin);
		json.put("appVersionCheckingTime", this.appVersionCheckingTime);

		json.put("backendDataVersion", this.backendDataVersion);
		json.put("backendDataVersionMin", this.backendDataVersionMin);
		json.put("appDataVersion", this.appDataVersion);

		json.put("lastSettingsUpdateTime", this.nextSettingsUpdateTime);
		json.put("lastBlnUpTm", this.nextBlnUpdateTime);

		json.put("ratingCheckingTime", this.ratingCheckingTime);
		json.put("rated", this.rated);
		json.put("ratingType", this.ratingType);
		// getAdvertise() and getCampaign() create empty objects when none is set, so both keys are
		// always written; payWall is written only when it is present.
		json.put("advertise", this.getAdvertise().getJson());
		json.put("campaign", this.getCampaign().getJson());

		if (this.payWall != null) {
			json.put("payWall", this.payWall.getJson());
		}

		json.put("payment", this.payment);
		json.put("checkCrackers", this.checkCrackers);
		json.put("privacyPolicy", this.privacyPolicy);
		json.put("tos", this.tos);
		json.put("consentTask", this.consentTask);
		json.put("email", this.email);
		json.put("website", this.website);
		json.put("packageName", this.packageName);

		json.put("values", JsonUtils.toJson(this.values));
	}

	public CampaignSettings getCampaign() {
		if (campaign == null) {
			campaign = new CampaignSettings();
		}
		return campaign;
	}

	public boolean isCheckCrackers() {
		return checkCrackers;
	}

	public final boolean shouldShowRating() {
		return !rated && isRatingCheckDue();
	}

	public final boolean isRatingCheckDue() {
		return System.currentTimeMillis() > this.ratingCheckingTime;
	}

	/**
	 * Due once the next billing update time has come.
	 */
	public boolean isBlnUpdateDue() {
		return System.currentTimeMillis() >= this.nextBlnUpdateTime;
	}

	public boolean isSettingsUpdateDue() {
		// Due when the next-update time has passed or, before then, when the installed version
		// code exceeds storedAppVersion, for example stored 40 and installed 41 after an upgrade;
		// resetSettingsUpdateTime then stores 41, so each upgrade triggers only once.
		boolean result = System.currentTimeMillis() > this.nextSettingsUpdateTime;
		if (!result) {
			currentAppVersion = App.getInstance().getAppInfo().getVersionCode();
			result = currentAppVersion > storedAppVersion;
		}
		return result;
	}

	@SuppressWarnings("RedundantIfStatement")
	public final boolean isUpdateRequired() {
		// Requires an update only when the installed version is below appVersionMin and that
		// minimum does not exceed appVersion: installed 30, minimum 35 and actual 40 give true,
		// while minimum 45 with actual 40 gives false.
		currentAppVersion = App.getInstance().getAppInfo().getVersionCode();
		if (currentAppVersion < appVersionMin) {
			if (appVersionMin <= appVersion) {
				return true;
			}
		}
		return false;
	}

	public AdConfig getAdvertise() {
		if (advertise == null) {
			advertise = new AdConfig();
		}
		return advertise;
	}

	public String getPackageName() {
		// Falls back to the context package name, and caches it in the field, only when both the
		// stored name and AppInfo's name are blank; otherwise the stored value is returned as is.
		if (HtmlUtils.isBlank(this.packageName) && HtmlUtils.isBlank(App.getInstance().getAppInfo().getPackageName())) {
			this.packageName = App.getInstance().getContext().getPackageName();
		}
		return packageName;
	}

	public String getConsentTask() {
		return consentTask;
	}

	public String getEmail() {
		return email;
	}

	public UrlConfig getPayWall() {
		return payWall;
	}

	public String getPrivacyPolicy() {
		return privacyPolicy;
	}

	public int getRatingType() {
		return ratingType;
	}

	public String getTos() {
		return tos;
	}

	@SuppressWarnings("unchecked")
	public <V extends FeatureSettings> V getFeatureSettings(Class<V> type) {
		// The class passed matters only on the first successful call; later calls return the
		// existing instance through an unchecked cast, so asking for a different subclass fails
		// with ClassCastException at the caller. If construction or init throws, the error is
		// printed, the field stays null and null is returned, so the next call tries again.
		if (featureSettings == null) {
			synchronized (FeatureSettings.class) {
				if (featureSettings == null) {
					try {
						// Published only once initialized, so no thread sees it half set up.
						FeatureSettings settings = type.newInstance();
						settings.init(this.values);
						featureSettings = settings;
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
		}
		return (V) featureSettings;
	}

	public String getWebsite() {
		return website;
	}

	public boolean isPayment() {
		return payment;
	}

	/**
	 * Unlike notifyFeatureSettings, this only hands over the map and re-reads the promo rule,
	 * leaving the other parsed flags as they were.
	 */
	public void updateFeatureSettings() {
		try {
			if (this.featureSettings != null) {
				this.featureSettings.update(this.values);
			}
		} catch (Throwable e) {
		}
	}

	public void resetBlnUpdateTime() {
		long timeout = App.getInstance().getAdRequestConfig().getTimeoutTime();
		// A zero interval from AdRequestConfig falls back to 6 hours (21,600,000 ms), so the next
		// billing update is due at the current time plus that interval.
		timeout = timeout == 0 ? TimeUnit.HOURS.toMillis(6) : timeout;
		this.nextBlnUpdateTime = System.currentTimeMillis() + timeout;
		this.save();
	}

	public void resetSettingsUpdateTime() {
		long interval = App.getInstance().getAdRequestConfig().getStopTime();
		// Zero falls back to 12 hours (43,200,000 ms); storing the current version code here
		// clears the upgrade trigger in isSettingsUpdateDue.
		interval = interval == 0 ? TimeUnit.HOURS.toMillis(12) : interval;
		this.nextSettingsUpdateTime = System.currentTimeMillis() + interval;
		this.storedAppVersion = App.getInstance().getAppInfo().getVersionCode();
		this.save();
	}

	@Override
	protected String getPrefix() {
		return "S_KEY";
	}

	public final void markRated() {
		this.rated = true;
		// Zeroing the check time makes isRatingCheckDue true, but rated keeps shouldShowRating
		// false from then on.
		this.ratingCheckingTime = 0L;
		this.save();
	}

	public final void resetAppVersionCheckTime() {
		// Unlike the billing and settings intervals, a zero update time has no fallback, so the
		// version check becomes due almost at once.
		this.appVersionCheckingTime = System.currentTimeMillis() + App.getInstance().getAdRequestConfig().getUpdateTime();
		this.save();
	}
}
