package com.unity3d.player;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Unity's side of the bridge (the Unity engine is not part of this project): it keeps
 * the application context and every message handed to Unity, and logs each one.
 */
public class AndroidToUnity {
    public static Context applicationContext;
    /** Every message sent, as "callback message". */
    public static final List<String> messages = new CopyOnWriteArrayList<>();

    public static void SetApplicationContent(Context context) {
        applicationContext = context;
    }

    public static void SendMessageToUnity(String callback, String message) {
        messages.add(callback + " " + message);
        Log.i("Unity", callback + " " + message);
    }
}
