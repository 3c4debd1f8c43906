/*
 * Gives settings readers typed lookups into a parsed value map; each lookup returns a caller-given
 * fallback when the map is empty, the key is absent or the value cannot be converted.
 */
package config;

import java.util.Map;

import org.json.JSONObject;

import base.ConfigProvider;
import app.crypto.JsonConfig;
import app.imagepicker.CollectionUtils;
import app.imagepicker.JsonUtils;

public abstract class ConfigReader {

	protected boolean getBoolean(Map<String, Object> json, String key, boolean defaultValue) {
		Boolean value = null;
		if (CollectionUtils.isNotEmpty(json) && json.containsKey(key)) {
			value = JsonUtils.toBoolean(json.get(key));
		}
		return value != null ? value : defaultValue;
	}

	protected int getInt(Map<String, Object> json, String key, int defaultValue) {
		Integer result = null;
		if (CollectionUtils.isNotEmpty(json) && json.containsKey(key)) {
			result = JsonUtils.toInteger(json.get(key));
		}
		return result != null ? result : defaultValue;
	}

	/**
	 * Builds cls through its public no-arg constructor and fills it from the key's JSONObject. Any
	 * failure, including a value that is not an object, is printed and treated as no result, and
	 * provider, when non-null, then supplies the fallback.
	 */
	protected <T extends JsonConfig> T getObject(Map<String, Object> json, String key, Class<T> cls, ConfigProvider<T> provider) {
		T result = null;
		try {
			if (CollectionUtils.isNotEmpty(json) && json.containsKey(key)) {
				JSONObject map = (JSONObject) json.get(key);
				T entry = (T) Class.forName(cls.getName()).getConstructor().newInstance();
				entry.readJson(map);
				result = entry;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (result == null && provider != null) {
			return provider.get();
		}
		return result;
	}
}
