/*
 * Turns the remote values map into feature flags: parse reads every flag with its default, and
 * readPromoAd derives promoActAd from an optional RuleConfig under "prmActAd". AppSettings calls
 * init once when it creates the instance, reload for a full re-parse, and update to swap the map
 * and refresh only the promo flag.
 */
package config;

import java.util.Map;

public abstract class FeatureSettings extends ConfigReader {
	@Deprecated
	private boolean promoActAd;
	protected boolean blnShowSubs;
	protected boolean logFP;
	protected boolean jokFP;
	protected boolean logFPdet;
	protected boolean checkFP;
	protected Map<String, Object> values;
	protected boolean blnShowInApp;
	protected boolean blnShowPager;
	protected boolean blnShowPercent;
	@Deprecated
	int bnrSize = 0;

	public boolean isCheckFP() {
		return checkFP;
	}

	@Deprecated
	public int getBnrSize() {
		return bnrSize;
	}

	@Deprecated
	public boolean isShowPager() {
		return blnShowPager;
	}

	public boolean isShowPercent() {
		return blnShowPercent;
	}

	public boolean isShowSubs() {
		return blnShowSubs;
	}

	@Deprecated
	public boolean isPromoActAd() {
		return promoActAd;
	}

	protected void init(Map<String, Object> json) {
		parse(json);
	}

	protected void update(Map<String, Object> json) {
		this.values = json;
		this.readPromoAd(json);
	}

	protected void parse(Map<String, Object> json) {
		this.values = json;

		// Display flags default to true and FP flags to false when absent, so an empty map turns
		// the display flags on and the FP flags off.
		this.blnShowSubs = getBoolean(json, "blnShowSubs", true);
		this.blnShowInApp = getBoolean(json, "blnShowInApp", true);
		this.blnShowPager = getBoolean(json, "blnShowPager", true);
		this.blnShowPercent = getBoolean(json, "blnShowPercent", true);

		this.logFP = getBoolean(json, "logFP", false);
		this.jokFP = getBoolean(json, "jokFP", false);
		this.logFPdet = getBoolean(json, "logFPdet", false);
		this.checkFP = getBoolean(json, "checkFP", false);
		this.bnrSize = getInt(json, "bnrSize", 0);

		this.readPromoAd(json);
	}

	protected void reload(Map<String, Object> json) {
		this.parse(json);
	}

	public void readPromoAd(Map<String, Object> json) {
		// No provider is given, so a missing or unreadable rule yields null and promoActAd becomes
		// false.
		RuleConfig config = getObject(json, "prmActAd", RuleConfig.class, null);
		this.promoActAd = config != null ? config.isMatched() : false;
	}
}
