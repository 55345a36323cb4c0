package com.norneto.snake.gp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Browser;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.fenbenix.sdk.account.activity.*;
import com.fenbenix.sdk.account.data.user.LoginUser;
import com.fenbenix.sdk.account.data.user.LoginUserManager;
import com.fenbenix.sdk.account.server.AccountServer;
import com.google.android.gms.measurement.AppMeasurementService;
import com.unity3d.player.AndroidToUnity;
import com.welrovan.sdk.billing.WalletBillingService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

@RunWith(RobolectricTestRunner.class)
public class GameShellTest {
    private final HausWelrovanFunSdk sdk = HausWelrovanFunSdk.getInstance();
    private AccountServer server;
    private HausWelrovanActivity game;

    @Before public void start() throws Exception {
        server = new AccountServer();
        System.setProperty("account.api", server.url());
        AndroidToUnity.messages.clear();
        LoginUserManager.clearAccountUsers();
        android.app.Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        shadowOf(app).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
        // Android binds the app's own measurement service; Robolectric needs it handed over.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppMeasurementService.class),
                Robolectric.setupService(AppMeasurementService.class).onBind(new Intent("com.google.android.gms.measurement.START")));
        ShadowLog.setLoggable("FA", Log.VERBOSE);
        game = Robolectric.buildActivity(HausWelrovanActivity.class).setup().get();
    }

    @After public void stop() { server.stop(); }

    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void call(String method, String... param) {
        game.CallNativeHandler(method, param);
        idle();
    }

    private String data(String method) { return game.CallNativeData(method, null); }

    /** Sends Unity's command and returns the next message to the callback. */
    private JSONObject unity(String method, String callback, String... param) throws Exception {
        call(method, param);
        return heard(callback);
    }

    private static JSONObject heard(String callback) throws Exception {
        String[] found = new String[1];
        until(() -> {
            for (String m : AndroidToUnity.messages) if (m.startsWith(callback + " ")) found[0] = m;
            return found[0] != null;
        });
        AndroidToUnity.messages.remove(found[0]);
        return new JSONObject(found[0].substring(callback.length() + 1));
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity screen, int id) { return ((TextView) screen.findViewById(id)).getText().toString(); }

    private static void click(Activity screen, int id) { screen.findViewById(id).performClick(); }

    /** Presses the latest dialog's positive button; returns the message that dialog showed. */
    private static String confirm() {
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) if (item.msg.contains(text)) return true;
        return false;
    }

    @Test public void startsAndAnswersUnity() throws Exception {
        assertSame(RuntimeEnvironment.getApplication(), AndroidToUnity.applicationContext);
        assertTrue((game.getWindow().getAttributes().flags & 1024) != 0); // FLAG_FULLSCREEN
        assertEquals("2 2 -16777216 3 6", game._splash.idx + " " + game._initSplashIdx + " " + game._splash.color
                + " " + game._splash.scaleX + " " + game._splash.scaleY);
        assertTrue(game.unityStarted && game.splashView.isShown());
        assertEquals(0xFF000000, ((ColorDrawable) game.splashView.getBackground()).getColor());
        assertEquals("device-1", data("GetDeviceID"));
        assertEquals("", data("NoSuchData"));
        call("Init");
        call("NoSuchCall");
        assertTrue(logged(">>> zd init!") && logged("unknown call NoSuchCall") && !logged("unknown call Init"));
        assertEquals("{\"init\":true,\"billing\":true,\"code\":0}", unity("CheckSdkInit", "OnCheckSdkInit").toString());
        String[] permissions = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
        call("RequestPermissionByX", permissions);
        assertArrayEquals(permissions, shadowOf(game).getLastRequestedPermission().requestedPermissions);
    }

    @Test public void logsInAndOut() throws Exception {
        assertEquals("", data("GetIdInfo"));
        String ggid = unity("Login", "OnLogin").getString("ggid");
        assertEquals(ggid, unity("Login", "OnLogin").getString("ggid"));
        assertEquals("{\"ggid\":\"" + ggid + "\",\"mode\":0}", data("GetIdInfo"));
        call("UploadRole", "s1", "r1", "Hero", "7");
        until(() -> server.accounts.get(ggid).has("role"));
        assertEquals("Hero", server.accounts.get(ggid).getJSONObject("role").getString("roleName"));
        JSONObject email = unity("LoginWith", "OnLogin", "2", "a@b.c", "pw");
        assertNotEquals(ggid, email.getString("ggid"));
        assertEquals(AccountServer.WRONG_PASSWORD, unity("LoginWith", "OnLogin", "2", "a@b.c", "bad").getInt("code"));
        assertEquals(-2, unity("LoginWith", "OnLogin", "1").getInt("code"));
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "1", "u1", null, null, null, null, null, null, null));
        assertEquals("fb-token", data("GetFBToken"));
        assertEquals(0, unity("Logout", "OnLogout").getInt("code"));
        assertEquals("", data("GetIdInfo") + data("GetFBToken"));
        assertEquals(-2, unity("ShowUserCenter", "OnUserCenter").getInt("code"));
    }

    @Test public void deletesAccountFromUserCenter() throws Exception {
        String ggid = unity("Login", "OnLogin").getString("ggid");
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "1", "u1", null, null, null, null, null, null, null));
        call("ShowUserCenter");
        AccountUserManagerActivity center = next(game, AccountUserManagerActivity.class);
        assertEquals("ID: " + ggid, text(center, R.id.aas_tv_user_id));
        click(center, R.id.aas_user_manager_delete_account);
        AASDeleteAccountActivity delete = next(center, AASDeleteAccountActivity.class);
        assertEquals("Delete Account ID: " + ggid, text(delete, R.id.aas_user_common_title_textview) + " " + text(delete, R.id.aas_tv_user_id));
        delete.onBackPressed();
        assertFalse(delete.isFinishing());
        click(delete, R.id.aas_btn_delete);
        confirm();
        assertEquals(ggid, heard("OnDeleteAccount").getString("ggid"));
        assertTrue(server.accounts.isEmpty());
        assertNull(LoginUserManager.getCurrentActiveLoginUser());
        assertEquals("", data("GetFBToken"));
        assertEquals("The account has been deleted.", confirm());
        assertTrue(delete.isFinishing() && center.isFinishing());
    }

    @Test public void deleteFailsOrIsGivenUp() throws Exception {
        LoginUserManager.setCurrentActiveLoginUser(new LoginUser("42", "unknown-token", 0, ""));
        call("DeleteAccount");
        AASDeleteAccountActivity delete = next(game, AASDeleteAccountActivity.class);
        click(delete, R.id.aas_btn_delete);
        confirm();
        assertEquals(AccountServer.INVALID_TOKEN, heard("OnDeleteAccount").getInt("code"));
        assertEquals(View.GONE, delete.findViewById(R.id.aas_loading_layout).getVisibility());
        assertEquals("The account could not be deleted.", confirm());
        assertNotNull(LoginUserManager.getCurrentActiveLoginUser());
        LoginUserManager.clearAccountUsers();
        call("DeleteAccount");
        delete = next(game, AASDeleteAccountActivity.class);
        click(delete, R.id.aas_btn_delete);
        confirm();
        assertEquals("The account has been deleted.", confirm());
        assertTrue(AndroidToUnity.messages.isEmpty());
        call("DeleteAccount");
        delete = next(game, AASDeleteAccountActivity.class);
        click(delete, R.id.aas_btn_giveup);
        assertTrue(delete.isFinishing());
    }

    @Test public void changesEmail() throws Exception {
        unity("LoginWith", "OnLogin", "2", "a@b.c", "pw");
        call("ShowUserCenter");
        AccountUserManagerActivity center = next(game, AccountUserManagerActivity.class);
        click(center, R.id.aas_user_manager_change_email);
        AccountUserChangeEmailActivity change = next(center, AccountUserChangeEmailActivity.class);
        assertEquals("a@b.c", text(change, R.id.aas_editor_change_email));
        click(change, R.id.ass_editor_btn_change);
        AccountUserVerifyPwdActivity verify = next(change, AccountUserVerifyPwdActivity.class);
        EditText password = verify.findViewById(R.id.aas_editor_password);
        ((EditText) verify.findViewById(R.id.aas_editor_new_email)).setText("new@b.c");
        click(verify, R.id.aas_editor_btn_submit);
        assertEquals("Please fill in every field.", ShadowToast.getTextOfLatestToast());
        password.setText("bad");
        click(verify, R.id.aas_editor_btn_submit);
        until(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        password.setText("pw");
        click(verify, R.id.aas_editor_btn_submit);
        until(verify::isFinishing);
        assertEquals("new@b.c", LoginUserManager.getCurrentActiveLoginUser().findAccountByMode(2).verifyEmail);
        assertEquals("new@b.c", server.accounts.values().iterator().next().getString("email"));
    }

    @Test public void opensWebPages() {
        call("OpenPopupOfficialPayment");
        assertTrue(shadowOf(game).getNextStartedActivity().getStringExtra("webUrl").contains("/pay?ggid="));
        call("OpenCustomerService");
        AASProtocolActivity page = next(game, AASProtocolActivity.class);
        assertEquals("Customer Service", text(page, R.id.aas_user_common_title_textview));
        View loading = page.findViewById(R.id.aas_loading_layout);
        WebView web = page.findViewById(R.id.aas_protocol_webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/service?ggid="));
        assertTrue(loading.isShown());
        shadowOf(web).getWebViewClient().onPageFinished(web, "");
        idle();
        assertFalse(loading.isShown());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://x.example/faq"));
        Intent outside = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + page.getPackageName(), outside.getAction() + outside.getStringExtra(Browser.EXTRA_APPLICATION_ID));
        shadowOf(web).setCanGoBack(true);
        page.onBackPressed();
        assertFalse(page.isFinishing());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        shadowOf(web).setCanGoBack(false);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test public void paysAndReadsProducts() throws Exception {
        assertEquals(3, unity("Pay", "OnPay", "gem_60", "order-1").getInt("code"));
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        assertEquals("[{\"sku\":\"gem_60\",\"title\":\"60 Gems\",\"price\":\"$0.99\"},{\"sku\":\"gem_300\",\"title\":\"300 Gems\","
                + "\"price\":\"$4.99\"}]", unity("FetchPaymentItemDetails", "OnPaymentItemDetails").getString("items"));
        // Only a test may switch the wallet stand-in to paid.
        sdk.repository = new WalletBillingService(game) {
            @Override protected boolean paid() { return true; }
        };
        assertEquals("false", data("IsPreRegister"));
        call("Pay", "gem_60", "order-1");
        IntentForResult buy = shadowOf(game).getNextStartedActivityForResult();
        shadowOf(game).receiveResult(buy.intent, Activity.RESULT_OK, new Intent().putExtras(buy.intent));
        assertEquals("order-1 0", heard("OnPay").getString("payload") + " " + buy.requestCode % 10001);
        assertEquals(Collections.emptyList(), sdk.repository.getPurchases("inapp").purchases);
        call("Pay", "gem_60", "order-2");
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, heard("OnPay").getInt("code"));
        call("Pay", "pre_register_reward", "");
        assertEquals("true", data("IsPreRegister"));
    }

    @Test public void tracksEventsAndAttribution() throws Exception {
        assertEquals("false", data("GetAfStatus") + data("IsAfStatusInit"));
        sdk.onConversionDataFail("offline");
        assertEquals("true", data("IsAfStatusInit"));
        sdk.onConversionDataSuccess(Collections.singletonMap("af_status", "Non-organic"));
        assertEquals("Non-organic", data("GetAfStatus"));
        AppsFlyerLib.getInstance().setDebugLog(true);
        for (String method : new String[] {"FireBaseTrackEvent", "AFTrackEvent", "TATrackEvent", "TrackEvent"}) {
            call(method, method, "{\"level\":3}");
        }
        until(() -> logged("name=FireBaseTrackEvent,") && logged("name=TrackEvent,") && logged("level=3}"));
        until(() -> logged("sendTrackingWithEvent: AFTrackEvent") && logged("sendTrackingWithEvent: TrackEvent"));
        assertEquals(Arrays.asList("TATrackEvent {\"level\":3}", "TrackEvent {\"level\":3}"), ThinkingAnalyticsSDK.sharedInstance(game, "").events);
        assertFalse(logged("name=AFTrackEvent") || logged("name=TATrackEvent") || logged("Event: FireBaseTrackEvent"));
    }
}
