package cn.thinkingdata.android;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/** Stand-in for the ThinkingData SDK (not served here): it logs each event as "name values". */
public class ThinkingAnalyticsSDK {
    private static ThinkingAnalyticsSDK instance;

    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId) {
        if (instance == null) instance = new ThinkingAnalyticsSDK();
        return instance;
    }

    public void track(String eventName, JSONObject properties) {
        Log.i("ThinkingAnalytics", eventName + " " + properties);
    }
}
