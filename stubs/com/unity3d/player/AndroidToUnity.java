package com.unity3d.player;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for Unity's side (the engine is not here): keeps and logs each message as "callback message". */
public class AndroidToUnity {
    public static Context applicationContext;
    public static final List<String> messages = new CopyOnWriteArrayList<>();

    public static void SetApplicationContent(Context context) { applicationContext = context; }

    public static void SendMessageToUnity(String callback, String message) {
        messages.add(callback + " " + message);
        Log.i("Unity", callback + " " + message);
    }
}
