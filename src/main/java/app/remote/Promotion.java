/*
 * One promotion entry read from and written to JSON. It holds the languages it targets, its texts
 * and image, a type, the app id checked for installation, and a link.
 */
package app.remote;

import org.json.JSONException;
import org.json.JSONObject;

import app.crypto.JsonConfig;

public final class Promotion extends JsonConfig {

	public String languages;

	public String title;
	public String details;

	public String type;
	public String appId;
	public String link;

	public String image;

	@Override
	public void fromJson(JSONObject json) {
		if (json != null) {
			try {
				languages = getString(json, "languages");
				title = getString(json, "title");
				details = getString(json, "details");
				// A missing type becomes the literal "type", so the empty-type check in
				// findPromotion does not skip entries that omit it.
				type = json.has("type") ? json.getString("type"): "type";
				appId = getString(json, "appId");
				link = getString(json, "link");
				image = getString(json, "image");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("languages", languages);
			jsonObject.put("title", title);
			jsonObject.put("details", details);
			jsonObject.put("type", type);
			jsonObject.put("appId", appId);
			jsonObject.put("link", link);
			jsonObject.put("image", image);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
