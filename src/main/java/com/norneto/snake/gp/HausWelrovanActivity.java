/*
 * Hosts the Unity player in a full-screen activity with a black splash, and connects Unity to the
 * HausWelrovanFunSdk singleton. Unity queries arrive in GetNativeData and return a string, while
 * commands arrive in OnHausEntryHandlerCall and return nothing; in both, unmatched names go to the
 * base class. Lifecycle and activity-result callbacks reach the SDK after the base class has
 * handled them, except in onCreate, where the SDK's onCreate comes first.
 */
package com.norneto.snake.gp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import com.hausentry.library.XHausEntryPlayerActivity;

public class HausWelrovanActivity extends XHausEntryPlayerActivity {
    static final String _INIT_METHOD[] = { "Init" };


    //定义Android Activity的回调方法
    @Override protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so full-screen mode is requested before the base class does
        // its own setup.
        SetFullScreen();
        // The SDK gets the activity and saved state ahead of the base onCreate, while initSdk and
        // initMessage run only after the base setup has finished.
        HausWelrovanFunSdk.getInstance().onCreate(this, savedInstanceState);
        super.onCreate(savedInstanceState);
        HausWelrovanFunSdk.getInstance().initSdk();
        HausWelrovanFunSdk.getInstance().initMessage();
        Log.i("haus", ">>> haus activity onCreate!");
    }

    //选择HausEntry Splash显示模式
    //初始化
    @Override public void InitHausEntrySplash() {
        super.InitHausEntrySplash();
        // Index 2 is set both on the splash object and in _initSplashIdx, and AfterCreate shows
        // splash 2 as well, so all three values must be changed together.
        _splash.InitHausEntrySplashIdx(2);
        _initSplashIdx = 2;
        // Both colour arguments are black, rgb(0, 0, 0).
        _splash.InitHausEntrySplashColor(
                Color.rgb(0, 0, 0),   //使用 Color.rgb 指定背景颜色
                Color.rgb(0, 0, 0));
        _splash.InitHausEntrySplashScaleType(3, 6);
        Log.i("haus", "InitSimpleSplash");
    }

    /**
     * Unity is started first and the splash is shown after it, so the splash appears over the
     * player while it loads.
     */
    @Override protected void AfterCreate() {
        startUnity();
        ShowHausEntrySplash(2, true);
    }

    //Unity 调用 Native 的方法
    @Override
    protected String GetNativeData(String method, String[] param) {
        // Names are matched exactly and case-sensitively, so "getdeviceid" goes to the base class.
        // A null name throws NullPointerException from the string switch.
        switch (method) {
            case "GetAfStatus":
                return HausWelrovanFunSdk.getInstance().getAfStatus();
            case "IsAfStatusInit":
                return HausWelrovanFunSdk.getInstance().isAfStatusInit();
            case "IsPreRegister":
                return HausWelrovanFunSdk.getInstance().isPreRegister();
            case "GetIdInfo":
                return HausWelrovanFunSdk.getInstance().getIdInfo();
            case "GetDeviceID":
                return HausWelrovanFunSdk.getInstance().getDeviceID();
            case "GetFBToken":
                return HausWelrovanFunSdk.getInstance().getFBToken();
        }
        return super.GetNativeData(method, param);
    }

    //Unity 调用 Native 的方法
    @Override protected void OnHausEntryHandlerCall(String method, String[] param) {
        Log.i("haus", "handler method = " + method);
        // "Init" only writes a log line. Each of Pay, LoginWith, UploadRole, the tracking events
        // and RequestPermissionByX passes Unity's param array to the SDK unchanged, and the other
        // cases ignore it.
        switch (method) {
            case "Init":
                Log.i("haus", ">>> zd init!");
                break;
            case "Pay":
                HausWelrovanFunSdk.getInstance().sdkPay(param);
                break;
            case "Login":
                HausWelrovanFunSdk.getInstance().sdkLogin();
                break;
            case "Logout":
                HausWelrovanFunSdk.getInstance().sdkLogout();
                break;
            case "LoginWith":
                HausWelrovanFunSdk.getInstance().loginWith(param);
                break;
            case "ShowUserCenter":
                HausWelrovanFunSdk.getInstance().showUserCenter();
                break;
            case "DeleteAccount":
                HausWelrovanFunSdk.getInstance().deleteAccount();
                break;
            case "OpenPopupOfficialPayment":
                HausWelrovanFunSdk.getInstance().openPopupOfficialPayment();
                break;
            case "FetchPaymentItemDetails":
                HausWelrovanFunSdk.getInstance().fetchPaymentItemDetails();
                break;
            case "UploadRole":
                HausWelrovanFunSdk.getInstance().uploadRole(param);
                break;
            case "FireBaseTrackEvent":
                HausWelrovanFunSdk.getInstance().fireBaseTrackEvent(param);
                break;
            case "AFTrackEvent":
                HausWelrovanFunSdk.getInstance().aFTrackEvent(param);
                break;
            case "TATrackEvent":
                HausWelrovanFunSdk.getInstance().tATrackEvent(param);
                break;
            case "TrackEvent":
                HausWelrovanFunSdk.getInstance().trackEvent(param);
                break;
            case "CheckSdkInit":
                HausWelrovanFunSdk.getInstance().checkSdkInit();
                break;
            case "OpenCustomerService":
                HausWelrovanFunSdk.getInstance().OpenCustomerService();
                break;
            case "RequestPermissionByX":
                HausWelrovanFunSdk.getInstance().RequestPermissionByX(param);
                break;
            default:
                super.OnHausEntryHandlerCall(method, param);
                break;
        }
    }

    /**
     * onRestart, onStart, onStop, onNewIntent, onRequestPermissionsResult and onWindowFocusChanged
     * do nothing beyond the base class, apart from the log line in onStart.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override protected void onStart() {
        super.onStart();
        Log.i("haus", "onStart");
    }

    @Override protected void onResume() {
        super.onResume();
        // The SDK's onResume and onPause each run after the base class's own handling.
        HausWelrovanFunSdk.getInstance().onResume(this);
    }

    @Override protected void onPause() {
        super.onPause();
        HausWelrovanFunSdk.getInstance().onPause(this);
    }

    @Override protected void onStop() {
        super.onStop();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // The SDK is torn down after the base class's onDestroy.
        HausWelrovanFunSdk.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
    }

    @Override protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The SDK sees each activity result after the base class, with the same request code,
        // result code and intent.
        HausWelrovanFunSdk.getInstance().onActivityResult(this, requestCode, resultCode, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go to the base class only and are not forwarded to the SDK.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
