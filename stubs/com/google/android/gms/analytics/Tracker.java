// Stand-in for Google Analytics' Tracker: keeps the tracker's fields and logs each hit with its
// tracking ID instead of sending it to the analytics service.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    private final Map<String, String> fields = new TreeMap<>();

    Tracker(String trackingId) {
        fields.put("tid", trackingId);
    }

    public void setScreenName(String screenName) {
        fields.put("cd", screenName);
    }

    public void setAppInstallerId(String appInstallerId) {
        fields.put("aiid", appInstallerId);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new TreeMap<>(fields);
        sent.putAll(hit);
        Log.i("Tracker", "hit " + sent);
    }
}
