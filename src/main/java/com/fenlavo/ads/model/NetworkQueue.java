/*
 * Holds the ordered list of ad networks to try for one ad format, plus a flag that turns the
 * format on. fromJson turns the name strings into AdNetwork constants through optType and drops
 * names it does not recognise. merge overwrites the flag and the list, and containsNetwork reports
 * a network only when the queue is enabled.
 */
package com.fenlavo.ads.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.crypto.JsonConfig;
import app.crypto.ValueCallback;

public class NetworkQueue extends JsonConfig implements ValueCallback<NetworkQueue> {

    private boolean enabled;
    private List<AdNetwork> queue = new ArrayList<>();

    @Override
    public void fromJson(JSONObject json) {
        if (json != null) {
            try {
                // A missing "enabled" key reads as false, which turns the format off.
                enabled = json.optBoolean("enabled");
                JSONArray queueArray = json.optJSONArray("queue");
                // An absent or empty array leaves the current list unchanged;
                // ["admob","foo","facebook"] becomes [ADMOB, FACEBOOK].
                if (queueArray != null && queueArray.length() != 0) {
                    List<AdNetwork> tmpList = new ArrayList<>();
                    for (int i = 0; i < queueArray.length(); i++) {
                        AdNetwork item = AdNetwork.optType(queueArray.getString(i));
                        if (item != null) {
                            tmpList.add(item);
                        }
                    }
                    queue = tmpList;
                }
                setParsed(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject data = new JSONObject();
        try {
            data.put("enabled", enabled);
            if (queue != null) {
                JSONArray array = new JSONArray();
                for (AdNetwork item : queue) {
                    array.put(item.name());
                }
                data.put("queue", array);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return data;
    }


    /**
     * The list is created on demand so callers never receive null.
     */
    public List<AdNetwork> getQueue() {
        if (queue == null) {
            queue = new ArrayList<>();
        }
        return queue;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean containsNetwork(AdNetwork network) {
        if (isEnabled()) {
            return getQueue().contains(network);
        }
        return false;
    }

    /**
     * The incoming list is adopted by reference, so both queues share it, and even a null list
     * from the other side replaces this one.
     */
    public void merge(NetworkQueue data) {
        if (data == null) {
            return;
        }
        enabled = data.enabled;
        queue = data.queue;
    }
}
