package cn.thinkingdata.android;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the ThinkingData SDK (not served here): it keeps and logs each event as "name values". */
public class ThinkingAnalyticsSDK {
    private static ThinkingAnalyticsSDK instance;
    public final List<String> events = new CopyOnWriteArrayList<>();

    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId) {
        if (instance == null) instance = new ThinkingAnalyticsSDK();
        return instance;
    }

    public void track(String eventName, JSONObject properties) {
        events.add(eventName + " " + properties);
        Log.i("ThinkingAnalytics", eventName + " " + properties);
    }
}
