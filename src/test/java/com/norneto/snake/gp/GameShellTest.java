package com.norneto.snake.gp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.fenbenix.sdk.account.activity.*;
import com.fenbenix.sdk.account.data.user.*;
import com.fenbenix.sdk.account.server.AccountServer;
import com.google.android.gms.measurement.AppMeasurementService;
import com.unity3d.player.AndroidToUnity;
import com.welrovan.sdk.billing.WalletBillingService;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.Collections;
import java.util.function.BooleanSupplier;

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
        // As Android would: grant the app's permissions, bind its measurement service.
        shadowOf(app).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppMeasurementService.class),
                Robolectric.setupService(AppMeasurementService.class).onBind(new Intent("com.google.android.gms.measurement.START")));
        ShadowLog.setLoggable("FA", Log.VERBOSE);
        game = Robolectric.setupActivity(HausWelrovanActivity.class);
    }

    @After public void stop() { server.stop(); }

    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++, Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
        }
        fail();
    }

    private void call(String method, String... param) throws Exception {
        game.CallNativeHandler(method, param);
        until(() -> true);
    }

    private String data(String method) { return game.CallNativeData(method, null); }

    /** Sends the command, if any; returns the next message to Unity, for that callback. */
    private JSONObject unity(String callback, String... command) throws Exception {
        if (command.length > 0) call(command[0], java.util.Arrays.copyOfRange(command, 1, command.length));
        until(() -> !AndroidToUnity.messages.isEmpty());
        String message = AndroidToUnity.messages.remove(0);
        assertTrue(message, message.startsWith(callback + " "));
        return new JSONObject(message.substring(callback.length() + 1));
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        until(() -> true);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity screen, int id) { return ((TextView) screen.findViewById(id)).getText().toString(); }

    /** Presses the latest dialog's positive button; returns its message. */
    private static String confirm() throws Exception {
        until(() -> true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> true);
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static boolean logged(String text) { return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(text)); }

    @Test public void startsAndAnswersUnity() throws Exception {
        assertTrue(AndroidToUnity.applicationContext == RuntimeEnvironment.getApplication()
                && (game.getWindow().getAttributes().flags & 1024) != 0); // FLAG_FULLSCREEN
        assertEquals("2 2 -16777216 3 6 true", game._splash.idx + " " + game._initSplashIdx + " " + game._splash.color
                + " " + game._splash.scaleX + " " + game._splash.scaleY + " " + (game.unityStarted && game.splashView.isShown()));
        assertEquals("device-1", data("GetDeviceID") + data("NoSuchData"));
        call("Init");
        call("NoSuchCall");
        assertTrue(logged(">>> zd init!") && logged("call NoSuchCall") && !logged("call Init"));
        assertEquals(0, unity("OnCheckSdkInit", "CheckSdkInit").getInt("code"));
        call("RequestPermissionByX", "a", "b");
        assertEquals(2, shadowOf(game).getLastRequestedPermission().requestedPermissions.length);
    }

    @Test public void logsInAndOut() throws Exception {
        String ggid = unity("OnLogin", "Login").getString("ggid");
        assertEquals(ggid, unity("OnLogin", "Login").getString("ggid"));
        assertEquals("{\"ggid\":\"" + ggid + "\",\"mode\":0}", data("GetIdInfo"));
        call("UploadRole", "s1", "r1", "Hero", "7");
        until(() -> server.accounts.get(ggid).has("role"));
        assertEquals(2, unity("OnLogin", "LoginWith", "2", "a@b.c", "pw").getInt("mode"));
        assertEquals(AccountServer.WRONG_PASSWORD, unity("OnLogin", "LoginWith", "2", "a@b.c", "x").getInt("code"));
        assertEquals(-2, unity("OnLogin", "LoginWith", "1").getInt("code"));
        AccessToken.setCurrentAccessToken(new AccessToken("fb", "1", "u", null, null, null, null, null, null, null));
        assertEquals("fb", data("GetFBToken"));
        unity("OnLogout", "Logout");
        assertEquals("", data("GetIdInfo") + data("GetFBToken"));
        assertEquals(-2, unity("OnUserCenter", "ShowUserCenter").getInt("code"));
    }

    @Test public void deletesAccount() throws Exception {
        String ggid = unity("OnLogin", "Login").getString("ggid");
        call("ShowUserCenter");
        AccountUserManagerActivity center = next(game, AccountUserManagerActivity.class);
        center.findViewById(R.id.aas_user_manager_delete_account).performClick();
        AASDeleteAccountActivity delete = next(center, AASDeleteAccountActivity.class);
        assertEquals("Delete Account ID: " + ggid, text(delete, R.id.aas_user_common_title_textview) + " " + text(delete, R.id.aas_tv_user_id));
        delete.onBackPressed();
        delete.submitDeleteAccount(null);
        confirm();
        assertEquals(ggid, unity("OnDeleteAccount").getString("ggid"));
        assertTrue(server.accounts.isEmpty() && LoginUserManager.getCurrentActiveLoginUser() == null);
        assertEquals("The account has been deleted.", confirm());
        assertTrue(delete.isFinishing() && center.isFinishing());
        LoginUserManager.setCurrentActiveLoginUser(new LoginUser("42", "unknown-token", 0, ""));
        call("DeleteAccount");
        next(game, AASDeleteAccountActivity.class).submitDeleteAccount(null);
        confirm();
        assertEquals(AccountServer.INVALID_TOKEN, unity("OnDeleteAccount").getInt("code"));
        assertEquals("The account could not be deleted.", confirm());
    }

    @Test public void changesEmail() throws Exception {
        String ggid = unity("OnLogin", "LoginWith", "2", "a@b.c", "pw").getString("ggid");
        call("ShowUserCenter");
        AccountUserManagerActivity center = next(game, AccountUserManagerActivity.class);
        assertEquals("ID: " + ggid, text(center, R.id.aas_tv_user_id));
        center.findViewById(R.id.aas_user_manager_change_email).performClick();
        AccountUserChangeEmailActivity change = next(center, AccountUserChangeEmailActivity.class);
        assertEquals("a@b.c", text(change, R.id.aas_editor_change_email));
        change.goToVerifyEmail();
        AccountUserVerifyPwdActivity verify = next(change, AccountUserVerifyPwdActivity.class);
        ((TextView) verify.findViewById(R.id.aas_editor_new_email)).setText("new@b.c");
        for (String password : new String[] {"", "bad", "pw"}) {
            ((TextView) verify.findViewById(R.id.aas_editor_password)).setText(password);
            verify.findViewById(R.id.aas_editor_btn_submit).performClick();
            until(() -> ShadowToast.getTextOfLatestToast() != null && verify.isFinishing() == password.equals("pw"));
        }
        assertTrue(ShadowToast.showedToast("Please fill in every field."));
        assertEquals("new@b.c", LoginUserManager.getCurrentActiveLoginUser().findAccountByMode(2).verifyEmail);
        assertEquals("new@b.c wrong password", server.accounts.get(ggid).getString("email") + " " + ShadowToast.getTextOfLatestToast());
    }

    @Test public void opensWebPages() throws Exception {
        call("OpenPopupOfficialPayment");
        assertTrue(shadowOf(game).getNextStartedActivity().getStringExtra("webUrl").contains("/pay?ggid="));
        call("OpenCustomerService");
        AASProtocolActivity page = next(game, AASProtocolActivity.class);
        WebView web = page.findViewById(R.id.aas_protocol_webview);
        assertEquals("Customer Service", text(page, R.id.aas_user_common_title_textview));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/service?ggid=") && page.findViewById(R.id.aas_loading_layout).isShown());
        shadowOf(web).getWebViewClient().onPageFinished(web, "");
        until(() -> !page.findViewById(R.id.aas_loading_layout).isShown());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://x.example/faq"));
        Intent outside = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + page.getPackageName(), outside.getAction() + outside.getStringExtra("com.android.browser.application_id"));
        shadowOf(web).setCanGoBack(true);
        page.onBackPressed();
        assertFalse(page.isFinishing());
        shadowOf(web).setCanGoBack(false);
        page.onBackPressed();
        assertTrue(shadowOf(web).getGoBackInvocations() == 1 && page.isFinishing());
    }

    @Test public void paysAndReadsProducts() throws Exception {
        assertEquals(3, unity("OnPay", "Pay", "gem_60", "order-1").getInt("code"));
        assertEquals("{\"sku\":\"gem_300\",\"title\":\"300 Gems\",\"price\":\"$4.99\"}",
                unity("OnPaymentItemDetails", "FetchPaymentItemDetails").getJSONArray("items").get(1).toString());
        sdk.repository = new WalletBillingService(game) { // only a test may switch it to paid
            @Override protected boolean paid() { return true; }
        };
        assertEquals("false", data("IsPreRegister"));
        call("Pay", "gem_60", "order-1");
        Intent buy = shadowOf(game).getNextStartedActivityForResult().intent;
        shadowOf(game).receiveResult(buy, Activity.RESULT_OK, new Intent().putExtras(buy));
        assertEquals("order-1", unity("OnPay").getString("payload"));
        assertEquals(Collections.emptyList(), sdk.repository.getPurchases("inapp").purchases);
        call("Pay", "pre_register_reward", "");
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, unity("OnPay").getInt("code"));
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
        until(() -> logged("Event: AFTrackEvent") && logged("Event: TrackEvent") && !logged("Event: FireBaseTrackEvent"));
        assertTrue(logged("TATrackEvent {\"level\":3}") && logged("TrackEvent {\"level\":3}") && !logged("AFTrackEvent {"));
    }
}
