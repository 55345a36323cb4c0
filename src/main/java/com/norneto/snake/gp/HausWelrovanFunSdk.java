/*
 * Bridges the game engine to login, billing, attribution and analytics. One shared instance
 * receives application and activity lifecycle calls and the engine's named calls. It answers
 * either by returning a string at once or by sending a JSON message later through toUnity. Setup
 * has an order: initApplication starts the analytics and attribution libraries, onCreate keeps the
 * activity, and initSdk then builds the billing repository that the pay and product methods use.
 * Login, logout and the account screens read and change the active user held by LoginUserManager.
 */
package com.norneto.snake.gp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.fenbenix.sdk.account.BuildConfig;
import com.fenbenix.sdk.account.activity.AASDeleteAccountActivity;
import com.fenbenix.sdk.account.activity.AASProtocolActivity;
import com.fenbenix.sdk.account.activity.AccountUserManagerActivity;
import com.fenbenix.sdk.account.business.LoginCenter;
import com.fenbenix.sdk.account.business.LoginRequest;
import com.fenbenix.sdk.account.business.LoginRequestCallback;
import com.fenbenix.sdk.account.data.user.LoginUser;
import com.fenbenix.sdk.account.data.user.LoginUserManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.AndroidToUnity;
import com.welrovan.sdk.billing.LaunchBillingFlowResult;
import com.welrovan.sdk.billing.Purchase;
import com.welrovan.sdk.billing.Repository;
import com.welrovan.sdk.billing.SkuDetails;
import com.welrovan.sdk.billing.SkuDetailsResult;
import com.welrovan.sdk.billing.WalletBillingService;
import com.welrovan.sdk.billing.exceptions.ServiceConnectionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

/** Unity's calls; later results go to Unity as JSON, "code" 0 on success, -2 if refused here. */
public class HausWelrovanFunSdk implements AppsFlyerConversionListener {
    private static final String TAG = "haus";
    /**
     * Request code that links the purchase screen started in sdkPay to its result in
     * onActivityResult.
     */
    static final int PAY_REQUEST = 10001;
    private static final HausWelrovanFunSdk INSTANCE = new HausWelrovanFunSdk();

    private Application application;
    private Activity activity;
    /**
     * Billing repository, null until initSdk runs. It is package-visible and not final, and the
     * test replaces it.
     */
    Repository repository;
    private boolean sdkInit;
    /**
     * Attribution status from the last successful conversion callback, empty until one arrives. It
     * is volatile so a write from one thread is seen by reads from another.
     */
    private volatile String afStatus = "";
    /**
     * Set by both conversion callbacks, success or failure, so the engine can tell "no answer yet"
     * from "answered without a status".
     */
    private volatile boolean afStatusInit;
    private FirebaseAnalytics firebaseAnalytics;
    private ThinkingAnalyticsSDK thinkingAnalytics;

    /**
     * Shared by sdkLogin and loginWith. Success sends ggid, token, login mode and code 0. Failure
     * sends the server's code, or -1 for network and parse errors, with the message.
     */
    private final LoginRequestCallback<LoginUser> loginCallback = new LoginRequestCallback<LoginUser>() {
        @Override public void onSuccess(LoginUser user) {
            toUnity("OnLogin", 0, "ggid", user.ggid, "token", user.token, "mode", user.getLoginedMode());
        }

        @Override public void onFail(Throwable e, int code) { toUnity("OnLogin", code, "msg", e.getMessage()); }
    };

    public static HausWelrovanFunSdk getInstance() { return INSTANCE; }

    /**
     * Keeps the Application, which the device-id, resource and event methods read later.
     */
    public void attachBaseContent(Application app, Context base) { application = app; }

    /**
     * Starts attribution with this object as its conversion listener, then Facebook, Firebase
     * Analytics and the ThinkingData instance. The attribution key and the ThinkingData app id
     * come from string resources.
     */
    public void initApplication(Application app) {
        AppsFlyerLib.getInstance().init(app.getString(R.string.af_dev_key), this, app);
        FacebookSdk.sdkInitialize(app);
        firebaseAnalytics = FirebaseAnalytics.getInstance(app);
        thinkingAnalytics = ThinkingAnalyticsSDK.sharedInstance(app, app.getString(R.string.ta_app_id));
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) { this.activity = activity; }

    /**
     * Uses the activity kept by onCreate or onResume. sdkInit is what checkSdkInit reports as
     * "init".
     */
    public void initSdk() {
        repository = new WalletBillingService(activity);
        AppsFlyerLib.getInstance().start(activity);
        sdkInit = true;
    }

    /**
     * Installs the deletion listener that the account screens call, turning each result into an
     * "OnDeleteAccount" message that carries ggid and mode on success, or the code and message on
     * failure.
     */
    public void initMessage() {
        LoginCenter.sDeleteAccountCallback = new LoginCenter.DeleteAccountCallback() {
            @Override public void onDeleteAccountSuccess(String ggid, int mode) {
                toUnity("OnDeleteAccount", 0, "ggid", ggid, "mode", mode);
            }

            @Override public void onDeleteAccountFailed(int code, String message) {
                toUnity("OnDeleteAccount", code, "msg", message);
            }
        };
    }

    @Override public void onConversionDataSuccess(Map<String, Object> data) {
        // String.valueOf turns an absent "af_status" into the text "null".
        afStatus = String.valueOf(data.get("af_status"));
        afStatusInit = true;
    }

    @Override public void onConversionDataFail(String error) { afStatusInit = true; }

    @Override public void onAppOpenAttribution(Map<String, String> data) { }

    @Override public void onAttributionFailure(String error) { }

    public String getAfStatus() { return afStatus; }

    /**
     * Returned as text, for example "false" before either conversion callback has run.
     */
    public String isAfStatusInit() { return String.valueOf(afStatusInit); }

    /**
     * Looks through owned in-app purchases for the pre-registration product named in resources. A
     * billing connection failure is logged and answered with "false", the same as not owning it.
     * The repository is read, so initSdk must have run.
     */
    public String isPreRegister() {
        try {
            for (Purchase purchase : repository.getPurchases("inapp").purchases) {
                if (purchase.sku.equals(application.getString(R.string.pre_register_product))) return "true";
            }
        } catch (ServiceConnectionException e) { Log.w(TAG, e); }
        return "false";
    }

    /**
     * Empty string when nobody is logged in; otherwise, for example, {"ggid":"abc","mode":0}.
     */
    public String getIdInfo() {
        LoginUser user = LoginUserManager.getCurrentActiveLoginUser();
        return user == null ? "" : json("ggid", user.ggid, "mode", user.getLoginedMode()).toString();
    }

    public String getDeviceID() {
        return Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getFBToken() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        return token == null ? "" : token.getToken();
    }

    /**
     * Reuses an active user without a request; otherwise it logs in as a guest. Either way the
     * engine gets "OnLogin" through loginCallback: right away in the first case, and from the
     * request thread in the second.
     */
    public void sdkLogin() {
        LoginUser user = LoginUserManager.getCurrentActiveLoginUser();
        if (user != null) loginCallback.onSuccess(user);
        else loginWith(new String[] {"0"});
    }

    /** mode (0 guest, 2 email), email, password */
    public void loginWith(String[] param) {
        int mode = Integer.parseInt(param[0]);
        if (mode == 0 || mode == 2) LoginRequest.login(mode, mode == 0 ? getDeviceID() : param[1], mode == 0 ? null : param[2], loginCallback);
        else toUnity("OnLogin", -2, "msg", "unsupported login mode");
    }

    /**
     * Clears the local user and the Facebook access token without a server request, then reports
     * success to the engine at once.
     */
    public void sdkLogout() {
        LoginUserManager.clearAccountUsers();
        LoginRequest.facebookLogout(application);
        toUnity("OnLogout", 0);
    }

    /**
     * Refused with -2 when logged out, because the user-center screen finishes itself when it
     * finds no active user.
     */
    public void showUserCenter() {
        if (LoginUserManager.getCurrentActiveLoginUser() == null) toUnity("OnUserCenter", -2, "msg", "not logged in");
        else activity.startActivity(new Intent(activity, AccountUserManagerActivity.class));
    }

    /**
     * Passes the current ggid, or an empty string when logged out.
     */
    public void deleteAccount() {
        openAccountScreen(AASDeleteAccountActivity.class, R.string.aas_string_delete_account, "ggid", ggid());
    }

    public void openPopupOfficialPayment() { openWebPage(R.string.aas_string_official_payment, "pay"); }

    public void OpenCustomerService() { openWebPage(R.string.aas_string_customer_service, "service"); }

    /**
     * The page address uses https, the built-in account domain as host, the page name as the path,
     * and the ggid as the "ggid" query parameter without encoding. For "service" the path is
     * /service.
     */
    private void openWebPage(int title, String page) {
        openAccountScreen(AASProtocolActivity.class, title, "webUrl", "https://" + BuildConfig.ACCOUNT_DOMAIN + "/" + page + "?ggid=" + ggid());
    }

    /**
     * Each account screen gets its title text, resolved from the resource id, plus one extra under
     * the given key.
     */
    private void openAccountScreen(Class<?> screen, int title, String key, String value) {
        activity.startActivity(new Intent(activity, screen).putExtra("title", activity.getString(title)).putExtra(key, value));
    }

    private static String ggid() {
        LoginUser user = LoginUserManager.getCurrentActiveLoginUser();
        return user == null ? "" : user.ggid;
    }

    /**
     * Queries the product ids listed in the pay_products resource array. The billing response code
     * is forwarded as "code", with "items" as an array of {sku, title, price} objects. A
     * connection failure becomes code -1 with the exception's message.
     */
    public void fetchPaymentItemDetails() {
        try {
            SkuDetailsResult result = repository.querySkuDetailsAsync("inapp",
                    Arrays.asList(application.getResources().getStringArray(R.array.pay_products)));
            JSONArray items = new JSONArray();
            for (SkuDetails details : result.skuDetailsList) {
                items.put(json("sku", details.sku, "title", details.title, "price", details.price));
            }
            toUnity("OnPaymentItemDetails", result.responseCode, "items", items);
        } catch (ServiceConnectionException e) { toUnity("OnPaymentItemDetails", -1, "msg", e.getMessage()); }
    }

    /** product, payload; ends in onActivityResult */
    public void sdkPay(String[] param) {
        // Only response code 0 opens the purchase screen, and the purchase outcome then arrives in
        // onActivityResult. Any other code is reported at once with the sku and payload echoed
        // back.
        try {
            LaunchBillingFlowResult result = repository.launchBillingFlow(param[0], "inapp", param[1], null, null);
            if (result.responseCode == 0) activity.startActivityForResult(result.buyIntent, PAY_REQUEST);
            else toUnity("OnPay", result.responseCode, "sku", param[0], "payload", param[1]);
        } catch (ServiceConnectionException e) { toUnity("OnPay", -1, "msg", e.getMessage()); }
    }

    /** serverId, roleId, roleName, roleLevel */
    public void uploadRole(String[] param) {
        // Sends the four role fields as one nested "role" object, all as strings; roleLevel "7"
        // stays "7". The callback only logs a failure, so the engine never gets a message for this
        // call.
        LoginRequest.uploadRole(json("serverId", param[0], "roleId", param[1], "roleName", param[2], "roleLevel", param[3]),
                new LoginRequestCallback<String>() {
                    @Override public void onSuccess(String ggid) { }

                    @Override public void onFail(Throwable e, int code) { Log.w(TAG, "role upload: " + code, e); }
                });
    }

    /** event name, JSON object of values */
    public void fireBaseTrackEvent(String[] param) {
        // Every value becomes a string in the Bundle, so {"level":3} is logged with level "3".
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> value : eventValues(param).entrySet()) {
            bundle.putString(value.getKey(), String.valueOf(value.getValue()));
        }
        firebaseAnalytics.logEvent(param[0], bundle);
    }

    public void aFTrackEvent(String[] param) {
        // AppsFlyer receives the values with the types the JSON parser gave them, such as an
        // Integer for 3.
        AppsFlyerLib.getInstance().logEvent(application, param[0], eventValues(param));
    }

    public void tATrackEvent(String[] param) {
        // Rebuilds a JSONObject from the map. Malformed JSON in param[1] still sends the event,
        // with no properties.
        thinkingAnalytics.track(param[0], new JSONObject(eventValues(param)));
    }

    /**
     * Sends the same event to Firebase, AppsFlyer and ThinkingData in that order; an exception
     * from one stops the calls after it.
     */
    public void trackEvent(String[] param) {
        fireBaseTrackEvent(param);
        aFTrackEvent(param);
        tATrackEvent(param);
    }

    public void checkSdkInit() {
        // Code 0 only when initSdk has run and the repository reports ready; both flags are sent
        // too, for example {"init":true,"billing":false,"code":-1}.
        boolean billingReady = repository != null && repository.isReady();
        toUnity("OnCheckSdkInit", sdkInit && billingReady ? 0 : -1, "init", sdkInit, "billing", billingReady);
    }

    /**
     * The engine's parameters are the permission names, requested with request code 2.
     */
    public void RequestPermissionByX(String[] param) { ActivityCompat.requestPermissions(activity, param, 2); }

    /**
     * Keeps the latest resumed activity, so screens and purchase flows started later come from it.
     */
    public void onResume(Activity activity) { this.activity = activity; }

    public void onPause(Activity activity) { }

    /**
     * Drops the reference only if it still points at the destroyed activity, so destroying an
     * older activity doesn't clear a newer one.
     */
    public void onDestroy(Activity activity) { if (this.activity == activity) this.activity = null; }

    /**
     * Handles only PAY_REQUEST results. A non-OK result or absent data is reported as code 1.
     * Otherwise the purchase token from the extras is consumed, and the consume response code goes
     * to the engine with the sku and payload from the same extras.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != PAY_REQUEST) return;
        if (resultCode != Activity.RESULT_OK || data == null) {
            toUnity("OnPay", 1); // cancelled
            return;
        }
        try {
            toUnity("OnPay", repository.consumeAsync(data.getStringExtra(Purchase.TOKEN)).responseCode,
                    "sku", data.getStringExtra(Purchase.SKU), "payload", data.getStringExtra(Purchase.PAYLOAD));
        } catch (ServiceConnectionException e) { toUnity("OnPay", -1, "msg", e.getMessage()); }
    }

    /**
     * Reads param[1], or "{}" when there is none, as a JSON object into a map, for example
     * {"level":3} gives level=3. Malformed JSON fails in the constructor, so it is logged and an
     * empty map is returned.
     */
    private static Map<String, Object> eventValues(String[] param) {
        Map<String, Object> values = new HashMap<>();
        try {
            JSONObject object = new JSONObject(param.length > 1 ? param[1] : "{}");
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, object.get(key));
            }
        } catch (JSONException e) { Log.w(TAG, e); }
        return values;
    }

    /**
     * Alternating keys and values, like LoginRequest.body but without the token. A JSONException
     * is logged and keeps only the pairs put before it.
     */
    private static JSONObject json(Object... pairs) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) object.put((String) pairs[i], pairs[i + 1]);
        } catch (JSONException e) { Log.w(TAG, e); }
        return object;
    }

    /**
     * Puts "code" after the given pairs so it is written last. For example, toUnity("OnPay", 1)
     * sends {"code":1} to the engine callback "OnPay".
     */
    private static void toUnity(String callback, int code, Object... pairs) {
        Object[] all = Arrays.copyOf(pairs, pairs.length + 2);
        all[pairs.length] = "code";
        all[pairs.length + 1] = code;
        AndroidToUnity.SendMessageToUnity(callback, json(all).toString());
    }
}
