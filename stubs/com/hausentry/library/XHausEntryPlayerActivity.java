/*
 * On create it builds the splash settings and then only flags Unity as started. The splash is a
 * plain view in the set color. Data and handler calls just log the method as unknown, and handler
 * calls run on the UI thread.
 */
package com.hausentry.library;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Stand-in for the Unity player wrapper: splash settings, a plain splash view, Unity's two entry points. */
public class XHausEntryPlayerActivity extends Activity {
    public static class Splash {
        public int idx, color, scaleX, scaleY;

        public void InitHausEntrySplashIdx(int idx) { this.idx = idx; }

        public void InitHausEntrySplashColor(int color, int landscapeColor) { this.color = color; }

        public void InitHausEntrySplashScaleType(int x, int y) {
            scaleX = x;
            scaleY = y;
        }
    }

    public Splash _splash;
    public int _initSplashIdx;
    public boolean unityStarted;
    public View splashView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InitHausEntrySplash();
        AfterCreate();
    }

    public void InitHausEntrySplash() { _splash = new Splash(); }

    protected void AfterCreate() { startUnity(); }

    protected void SetFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    protected void startUnity() { unityStarted = true; }

    protected void ShowHausEntrySplash(int idx, boolean show) {
        splashView = new View(this);
        splashView.setBackgroundColor(_splash.color);
        splashView.setVisibility(show ? View.VISIBLE : View.GONE);
        setContentView(splashView);
    }

    protected String GetNativeData(String method, String[] param) {
        Log.w("HausEntry", "unknown data " + method);
        return "";
    }

    protected void OnHausEntryHandlerCall(String method, String[] param) { Log.w("HausEntry", "unknown call " + method); }

    public String CallNativeData(String method, String[] param) { return GetNativeData(method, param); }

    public void CallNativeHandler(String method, String[] param) { runOnUiThread(() -> OnHausEntryHandlerCall(method, param)); }
}
