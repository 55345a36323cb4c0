package cn.thinkingdata.android;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the ThinkingData analytics SDK (not served by a registry here): one instance per
 * app id; it keeps and logs every tracked event as "name values" instead of sending it.
 */
public class ThinkingAnalyticsSDK {
    private static ThinkingAnalyticsSDK instance;

    public final String appId, serverUrl;
    public final List<String> events = new CopyOnWriteArrayList<>();

    private ThinkingAnalyticsSDK(String appId, String serverUrl) {
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        if (instance == null || !instance.appId.equals(appId)) instance = new ThinkingAnalyticsSDK(appId, serverUrl);
        return instance;
    }

    public void track(String eventName, JSONObject properties) {
        events.add(eventName + " " + properties);
        Log.i("ThinkingAnalytics", appId + " " + eventName + " " + properties);
    }
}
