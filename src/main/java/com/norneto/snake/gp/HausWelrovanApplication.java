/*
 * Registers the app with the SDK singleton at two points of process start-up: attachBaseContext
 * first, then onCreate, which also gives the Unity bridge the application context.
 */
package com.norneto.snake.gp;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.unity3d.player.AndroidToUnity;

public class HausWelrovanApplication extends Application {

    //在调用基类attachBaseContex(base)后执行，行为将先于onCreate()
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so the SDK has the base context before initApplication is called.
        HausWelrovanFunSdk.getInstance().attachBaseContent(this, base);
    }

    @Override public void onCreate() {
        super.onCreate();
        Log.i("x3", ">>> x3 application onCreate!");
        // The context is given to the Unity bridge before the SDK's initApplication runs.
        AndroidToUnity.SetApplicationContent(this.getApplicationContext());
        HausWelrovanFunSdk.getInstance().initApplication(this);
    }
}
