package cn.thinkingdata.android;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/** Stand-in for the ThinkingData SDK (not served here): it logs each event as "name values". */
public class ThinkingAnalyticsSDK {
    private static final ThinkingAnalyticsSDK INSTANCE = new ThinkingAnalyticsSDK();

    public static ThinkingAnalyticsSDK sharedInstance(Context context, String appId) { return INSTANCE; }

    public void track(String eventName, JSONObject properties) {
        Log.i("ThinkingAnalytics", eventName + " " + properties);
    }
}
