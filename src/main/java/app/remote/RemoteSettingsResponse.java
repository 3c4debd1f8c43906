/*
 * Wraps the list of RemoteSettings entries from a response and reduces them to one effective
 * settings object for the running app version.
 */
package app.remote;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import core.App;
import app.crypto.JsonConfig;
import app.imagepicker.CollectionUtils;

public class RemoteSettingsResponse extends JsonConfig {
    private List<RemoteSettings> settings;

    @Override
    public void fromJson(JSONObject json) throws
            IllegalAccessException, InstantiationException,
            JSONException {
        settings = getList(json, "settings", RemoteSettings.class);
        setLoaded(true);
    }

    @Override
    public JSONObject toJson() {
        return new JSONObject();
    }

    /**
     * Sorts the list in place by version, finds the first entry whose version is at least the
     * app's version code, and merges that entry into the lowest one, which is returned. With
     * versions 5, 10 and 20 and version code 12, entry 5 is returned overlaid with entry 20. With
     * code 30 nothing matches, and entry 5 is returned unchanged. An empty list gives null.
     */
    public RemoteSettings findSettings() {
        RemoteSettings result = null;
        if (CollectionUtils.isNotEmpty(settings)) {
            Collections.sort(settings);
            int versionCode = App.getInstance().getAppInfo().getVersionCode();
            RemoteSettings firstSettings = settings.get(0);
            for (RemoteSettings s : settings) {
                if (s.getVersion() >= versionCode) {
                    result = s;
                    break;
                }
            }
            firstSettings.mergeFrom(result);
            result = firstSettings;
        }
        return result;
    }
}
