/*
 * Models one promotional banner read from the "banners" JSON array. fromJson reads each field by
 * key and toJson writes the same keys back. The languages and type fields drive the filtering in
 * AdConfig.getAvailableBanners.
 */
package com.fenlavo.ads.model;

import org.json.JSONException;
import org.json.JSONObject;

import app.crypto.JsonConfig;

public final class Banner extends JsonConfig {

    public String id;
    public String link;
    public String image;
    public String details;
    public String languages; // "all" or language codes
    public String type; // unique banner name identifier
    public int width;
    public int height;

    @Override
    public void fromJson(JSONObject json) {
        // A JSONException stops parsing at the failing field, keeping the fields already read.
        if (json != null) {
            try {
                id = getString(json, "id");
                link = getString(json, "link");
                image = getString(json, "image");
                details = getString(json, "details");
                languages = getString(json, "languages");
                // A banner without "type" gets the literal "type", so all such banners share one
                // type key and only one of them can survive the per-type filtering.
                type = json.has("type") ? json.getString("type") : "type";
                width = getInt(json, "width");
                height = getInt(json, "height");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // org.json removes a key whose value is null, so null string fields are left out of
            // the output.
            json.put("id", id);
            json.put("link", link);
            json.put("image", image);
            json.put("details", details);
            json.put("languages", languages);
            json.put("type", type);
            json.put("width", width);
            json.put("height", height);
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return "Banner{" +
                "id='" + id + '\'' +
                ", link='" + link + '\'' +
                ", image='" + image + '\'' +
                ", details='" + details + '\'' +
                ", languages='" + languages + '\'' +
                ", type='" + type + '\'' +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
