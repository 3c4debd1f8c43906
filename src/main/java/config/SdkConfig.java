/*
 * Reads seven string values from JSON keys "1" to "7" and exposes them through getters, five of
 * them under two names each; for example getDatabaseUrl and getField4 both return field4. The
 * cipher comes from getCipher, and load returns this subclass type.
 */
package config;

import org.json.JSONException;
import org.json.JSONObject;

import app.cipher.Cipher;
import app.crypto.BaseConfig;

public class SdkConfig extends BaseConfig {

	private String clientId;

	protected final String key1 = "1";
	private String field1;

	protected final String key2 = "2";
	private String field2;

	protected final String key3 = "3";
	private String field3;

	protected final String key4 = "4";
	private String field4;

	protected final String key5 = "5";
	private String field5;

	protected final String key6 = "6";
	private String field6;

	protected final String key7 = "7";
	private String field7;

	@Override
	public void readJson(JSONObject json) throws JSONException {
		field1 = readString(json, key1);
		field2 = readString(json, key2);
		field3 = readString(json, key3);
		field4 = readString(json, key4);
		field5 = readString(json, key5);
		field6 = readString(json, key6);
		field7 = readString(json, key7);
	}

	/**
	 * The cipher of the client id; it has no working decoder (README.md), so the config stays
	 * unloaded.
	 */
	@Override
	protected Cipher getCipher() {
		return new Cipher();
	}

	@Override
	public SdkConfig load(String key) {
		// Narrows the base result to SdkConfig by cast, so callers can chain this class's getters.
		return (SdkConfig) super.load(key);
	}

	public SdkConfig() {
	}

	@Override
	protected void writeJson(JSONObject json) {
		// Throws on any attempt to serialize this config, so it can be loaded but not written
		// back.
		throw new AbstractMethodError();
	}

	public String getAppId() {
		return field1;
	}

	public String getApiKey() {
		return field2;
	}

	public String getProjectId() {
		return field3;
	}

	public String getDatabaseUrl() {
		return field4;
	}

	public String getSenderId() {
		return field5;
	}

	public String getStorageBucket() {
		return field6;
	}

	public String getField4() {
		return field4;
	}

	public String getField3() {
		return field3;
	}

	public String getField5() {
		return field5;
	}

	public String getField6() {
		return field6;
	}

	public String getField2() {
		return field2;
	}

	public String getField7() {
		return field7;
	}

	public SdkConfig setClientId(String clientId) {
		this.clientId = clientId;
		notifyChanged();
		return this;
	}
}
