/*
 * Holds ad-request settings read from a JSON object with numeric string keys, plus timing values
 * set in code through chained setters. readJson builds three SettingsSource entries (legacy,
 * secondary, primary) and copies the remaining keys into string fields, which subclasses read
 * through the protected fields or through the getters. AppSettings reads the four time values from
 * App's instance of this class to schedule its checks. attachAdUnit sets currentAd, which
 * getCipher reads, only for the length of its notifyChanged() call.
 */
package config;

import org.json.JSONException;
import org.json.JSONObject;

import app.crypto.BaseConfig;
import app.cipher.Cipher;
import source.SettingsSource;
import app.imagepicker.DataUtils;

public abstract class AdRequestConfig extends BaseConfig {

	private boolean enabled;
	private boolean forceRefresh;
	private Boolean optionalFlag;
	/**
	 * Offset in milliseconds that AppSettings.resetDefaults adds to the current time to set the
	 * first rating check; for example 86,400,000 delays it by one day.
	 */
	private long startTime;
	/**
	 * Added to the current time by AppSettings.resetAppVersionCheckTime to postpone the next
	 * version check.
	 */
	private long updateTime;
	/**
	 * Billing update interval used by AppSettings.resetBlnUpdateTime, where 0 selects a 6-hour
	 * default.
	 */
	private long timeoutTime;
	/**
	 * Settings update interval used by AppSettings.resetSettingsUpdateTime, where 0 selects a
	 * 12-hour default.
	 */
	private long stopTime;
	protected SettingsSource legacyAd;
	protected SettingsSource secondaryAd;
	protected SettingsSource primaryAd;
	/**
	 * In this class it is set only by attachAdUnit and cleared again before that method returns,
	 * so at other times it is null.
	 */
	protected SettingsSource currentAd;
	/**
	 * These key constants match the literal keys that readJson passes to optString.
	 */
	protected final String key1 = "1";
	protected final String key1_2 = "1_2";
	protected final String key2 = "2";
	protected final String key6 = "6";
	protected final String key7 = "7";
	protected final String key8 = "8";
	protected final String key9 = "9";
	protected final String key10 = "10";
	protected String field1;
	protected String field1_2;
	protected String field2;
	protected final String key11 = "11";
	protected String field11;
	protected final String key12 = "12";
	protected String field12;
	protected final String key13 = "13";
	protected String field13;
	protected final String key14 = "14";
	protected String field14;
	protected final String key15 = "15";
	protected String field15;
	protected final String key19 = "19";
	protected final String key20 = "20";
	private String extraTag;
	protected final String key21 = "21";
	protected String[] altValues;
	protected final String key22 = "22";
	protected String field22;
	protected final String key23 = "23";
	protected String field23;
	protected final String key24 = "24";
	protected String field24;
	protected final String key25 = "25";
	protected String field25;
	protected final String key26 = "26";
	protected String field26;
	protected final String key27 = "27";
	protected String field27;
	protected final String key28 = "28";
	protected String field28;
	protected final String key29 = "29";
	protected String field29;
	protected final String key30 = "30";
	protected String field30;
	private boolean loaded;
	protected String extraValue;
	protected String[] keywords;

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Stores setting as currentAd, runs notifyChanged() while it is set, then clears it, so
	 * getCipher() receives this source only for work done inside that call. Returns this object
	 * cast to type; a type that this instance does not belong to raises ClassCastException.
	 */
	public <T extends AdRequestConfig> T attachAdUnit(Class<T> type, SettingsSource setting) {
		currentAd = setting;
		notifyChanged();
		clearAdUnit();
		return type.cast(this);
	}

	public Boolean getOptionalFlag() {
		return optionalFlag;
	}

	public boolean isForceRefresh() {
		return forceRefresh;
	}

	public void clearAdUnit() {
		currentAd = null;
	}

	/**
	 * Keeps the varargs array as passed, so getKeywords returns the same array the caller
	 * supplied; a call with no arguments stores an empty array.
	 */
	public AdRequestConfig setKeywords(String... keywords) {
		this.keywords = keywords;
		return this;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Returns this so the time setters can be chained; setEnabled is the only setter that returns
	 * nothing.
	 */
	public AdRequestConfig setStartTime(long startTime) {
		this.startTime = startTime;
		return this;
	}

	public AdRequestConfig setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
		return this;
	}

	public AdRequestConfig setTimeoutTime(long timeoutTime) {
		this.timeoutTime = timeoutTime;
		return this;
	}

	public AdRequestConfig setStopTime(long testTime) {
		this.stopTime = testTime;
		return this;
	}

	public AdRequestConfig setForceRefresh(boolean forceRefresh) {
		this.forceRefresh = forceRefresh;
		return this;
	}

	@Override
	protected void readJson(JSONObject json) throws JSONException {
		// optString yields an empty string for a missing key, so every source id and field is
		// non-null after parsing even when the JSON lacks that key.
		String legacyAdUnitId = json.optString("8");
		legacyAd = new SettingsSource(legacyAdUnitId);

		// The secondary and primary sources each take a server id and an ad unit id from two
		// separate keys, unlike the legacy source, which takes a single id.
		String secondaryServerId = json.optString("9");
		String secondaryAdUnitId = json.optString("10");
		secondaryAd = new SettingsSource(secondaryServerId, secondaryAdUnitId);

		String primaryServerId = json.optString("6");
		String primaryAdUnitId = json.optString("7");
		primaryAd = new SettingsSource(primaryServerId, primaryAdUnitId);

		// Plain strings are copied as read, without validation, so readers get an empty string for
		// absent keys.
		field1 = json.optString("1");
		field1_2 = json.optString("1_2");
		field2 = json.optString("2");
		field11 = json.optString("11");
		field12 = json.optString("12");
		field13 = json.optString("13");
		field14 = json.optString("14");
		field15 = json.optString("15");
		field22 = json.optString("22");
		field23 = json.optString("23");
		field24 = json.optString("24");
		field25 = json.optString("25");
		field26 = json.optString("26");
		field27 = json.optString("27");
		field28 = json.optString("28");
		field29 = json.optString("29");
		field30 = json.optString("30");
	}

	@Override
	protected Cipher getCipher() {
		// Goes through the shared DataUtils cipher provider, passing whatever currentAd holds at
		// call time; outside attachAdUnit that value is null.
		return DataUtils.getInstance().getCipherProvider().create(getCurrentAd());
	}

	public boolean isLoaded() {
		return loaded;
	}

	public String getField12() {
		return field12;
	}

	public String getField13() {
		return field13;
	}

	public String getField14() {
		return field14;
	}

	public String[] getKeywords() {
		return keywords;
	}

	public SettingsSource getSecondaryAd() {
		return secondaryAd;
	}

	@Deprecated
	public SettingsSource getLegacyAd() {
		return legacyAd;
	}

	public String getField29() {
		return field29;
	}

	public String getField30() {
		return field30;
	}

	public String[] getAltValues() {
		return altValues;
	}

	public String getField2() {
		return field2;
	}

	protected SettingsSource getCurrentAd() {
		return currentAd;
	}

	public String getField1() {
		return field1;
	}

	public String getField1_2() {
		return field1_2;
	}

	public String getExtraTag() {
		return extraTag;
	}

	public String getField25() {
		return field25;
	}

	public String getField26() {
		return field26;
	}

	public String getField27() {
		return field27;
	}

	/**
	 * Returns null in this class; subclasses can override it.
	 */
	public String getPlaceholder() {
		return null;
	}

	public long getStartTime() {
		return startTime;
	}

	public SettingsSource getPrimaryAd() {
		return primaryAd;
	}

	public String getExtraValue() {
		return extraValue;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public long getTimeoutTime() {
		return timeoutTime;
	}

	public long getStopTime() {
		return stopTime;
	}

	public String getField22() {
		return field22;
	}

	public String getField23() {
		return field23;
	}
}
