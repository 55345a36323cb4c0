/*
 * Runs the game activity under Robolectric against a local account server and checks each bridge
 * call from the engine's side. Before each test it points "account.api" at the server, clears
 * recorded engine messages and the active user, and fixes the device id, then starts the activity.
 * Helpers poll the main looper until a condition holds, issue named calls, pop the next engine
 * message and check its callback name, and build the screens that were started. Request callbacks
 * come on background threads, so assertions wait with until rather than checking straight after a
 * call.
 */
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
    HausWelrovanActivity game;

    @Before public void start() throws Exception {
        server = new AccountServer();
        // Set before the activity starts, so every request the test causes goes to the local
        // server.
        System.setProperty("account.api", server.url());
        AndroidToUnity.messages.clear();
        // The recorded messages and the active user are static and outlive a single test, so both
        // are reset here.
        LoginUserManager.clearAccountUsers();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // A fixed device id makes guest login and GetDeviceID predictable.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // Android's part: permissions, measurement service.
        shadowOf(app).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
        // Lets the analytics library bind its measurement service inside the test process.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppMeasurementService.class),
                Robolectric.setupService(AppMeasurementService.class).onBind(new Intent("com.google.android.gms.measurement.START")));
        // Lets the analytics library's verbose "FA" log lines reach ShadowLog, which
        // tracksEventsAndAttribution searches.
        ShadowLog.setLoggable("FA", Log.VERBOSE);
        game = Robolectric.setupActivity(HausWelrovanActivity.class);
    }

    @After public void stop() { server.stop(); }

    private static void until(BooleanSupplier done) throws InterruptedException {
        // Up to 500 checks 10 ms apart, about five seconds, running pending main-looper tasks
        // before each check so posted UI work and toasts take effect. It fails the test if the
        // condition never holds. With a condition that is always true it just drains the looper
        // once, with no sleep.
        for (int i = 0; i < 500; i++, Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
        }
        fail();
    }

    /**
     * Drains the looper once after the call so UI work it posted has run; network replies may
     * still be pending.
     */
    private void call(String method, String... param) throws Exception {
        game.CallNativeHandler(method, param);
        until(() -> true);
    }

    private String data(String method) { return game.CallNativeData(method, null); }

    private JSONObject unity(String callback, String... command) throws Exception {
        if (command.length > 0) call(command[0], java.util.Arrays.copyOfRange(command, 1, command.length));
        until(() -> !AndroidToUnity.messages.isEmpty());
        String[] message = AndroidToUnity.messages.remove(0).split(" ", 2);
        assertEquals(callback, message[0]);
        return new JSONObject(message[1]);
    }

    /**
     * Takes the activity most recently started from `from` and runs it through setup, so its
     * onCreate and initView have run.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        until(() -> true);
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity screen, int id) { return ((TextView) screen.findViewById(id)).getText().toString(); }

    /**
     * Presses the positive button of the newest dialog, draining the looper before and after. It
     * returns that dialog's message text.
     */
    private static String confirm() throws Exception {
        until(() -> true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> true);
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * True if any captured log message contains the text.
     */
    private static boolean logged(String text) { return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(text)); }

    @Test public void startsAndAnswersUnity() throws Exception {
        assertTrue(AndroidToUnity.applicationContext == RuntimeEnvironment.getApplication()
                && (game.getWindow().getAttributes().flags & 1024) != 0); // FLAG_FULLSCREEN
        // The splash values are compared as one joined string, so a single mismatch shows every
        // value.
        assertEquals("2 2 -16777216 3 6 true", game._splash.idx + " " + game._initSplashIdx + " " + game._splash.color
                + " " + game._splash.scaleX + " " + game._splash.scaleY + " " + (game.unityStarted && game.splashView.isShown()));
        // An unknown data name must give an empty string, because the joined result has to equal
        // the device id alone.
        assertEquals("device-1", data("GetDeviceID") + data("NoSuchData"));
        call("Init");
        call("NoSuchCall");
        // An unknown call name is logged, while a known one like Init is not.
        assertTrue(logged(">>> zd init!") && logged("call NoSuchCall") && !logged("call Init"));
        assertEquals(0, unity("OnCheckSdkInit", "CheckSdkInit").getInt("code"));
        call("RequestPermissionByX", "a", "b");
        // Both names "a" and "b" must reach the permission request.
        assertEquals(2, shadowOf(game).getLastRequestedPermission().requestedPermissions.length);
    }

    @Test public void logsInAndOut() throws Exception {
        String ggid = unity("OnLogin", "Login").getString("ggid");
        assertEquals(ggid, unity("OnLogin", "Login").getString("ggid"));
        assertEquals("{\"ggid\":\"" + ggid + "\",\"mode\":0}", data("GetIdInfo"));
        call("UploadRole", "s1", "r1", "Hero", "7");
        // Role upload sends no engine message, so the test waits until the server has stored the
        // role on that account.
        until(() -> server.accounts.get(ggid).has("role"));
        assertEquals(2, unity("OnLogin", "LoginWith", "2", "a@b.c", "pw").getInt("mode"));
        // The server's refusal code is passed through unchanged as the login failure code.
        assertEquals(AccountServer.WRONG_PASSWORD, unity("OnLogin", "LoginWith", "2", "a@b.c", "x").getInt("code"));
        AccessToken.setCurrentAccessToken(new AccessToken("fb", "1", "u", null, null, null, null, null, null, null));
        assertEquals("fb", data("GetFBToken"));
        unity("OnLogout", "Logout");
        // After logout both the id info and the Facebook token read as empty.
        assertEquals("", data("GetIdInfo") + data("GetFBToken"));
        // Refused with -2 because nobody is logged in any more.
        assertEquals(-2, unity("OnUserCenter", "ShowUserCenter").getInt("code"));
    }

    @Test public void deletesAccount() throws Exception {
        String ggid = unity("OnLogin", "Login").getString("ggid");
        call("ShowUserCenter");
        Activity center = next(game, AccountUserManagerActivity.class);
        center.findViewById(R.id.aas_user_manager_delete_account).performClick();
        AASDeleteAccountActivity delete = next(center, AASDeleteAccountActivity.class);
        // Checks three texts at once: the user center's "ID: <ggid>" line, the deletion screen's
        // title, and its id line.
        assertEquals("ID: " + ggid + "Delete AccountID: " + ggid, text(center, R.id.aas_tv_user_id)
                + text(delete, R.id.aas_user_common_title_textview) + text(delete, R.id.aas_tv_user_id));
        // The first dialog confirms the deletion. The result then reaches the engine, and both the
        // server's accounts and the local user are cleared. Accepting the second dialog must leave
        // both screens finishing.
        delete.submitDeleteAccount(null);
        confirm();
        assertEquals(ggid, unity("OnDeleteAccount").getString("ggid"));
        assertTrue(server.accounts.isEmpty() && LoginUserManager.getCurrentActiveLoginUser() == null);
        assertEquals("The account has been deleted.", confirm());
        assertTrue(delete.isFinishing() && center.isFinishing());
    }

    @Test public void changesEmail() throws Exception {
        String ggid = unity("OnLogin", "LoginWith", "2", "a@b.c", "pw").getString("ggid");
        call("ShowUserCenter");
        Activity center = next(game, AccountUserManagerActivity.class);
        center.findViewById(R.id.aas_user_manager_change_email).performClick();
        AccountUserChangeEmailActivity change = next(center, AccountUserChangeEmailActivity.class);
        assertEquals("a@b.c", text(change, R.id.aas_editor_change_email));
        change.goToVerifyEmail();
        AccountUserVerifyPwdActivity verify = next(change, AccountUserVerifyPwdActivity.class);
        ((TextView) verify.findViewById(R.id.aas_editor_new_email)).setText("new@b.c");
        for (String password : new String[] {"x", "pw"}) {
            ((TextView) verify.findViewById(R.id.aas_editor_password)).setText(password);
            verify.findViewById(R.id.aas_editor_btn_submit).performClick();
            // Tries "x" and then "pw". The wrong password leaves a "wrong password" toast and
            // keeps the screen open. The correct one shows no new toast, so the same toast stays
            // the latest while the screen finishes.
            until(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()) && verify.isFinishing() == password.equals("pw"));
        }
        // The local record is updated by changeEmail's Answer, and the server stores the new email
        // too.
        assertEquals("new@b.c", LoginUserManager.getCurrentActiveLoginUser().findAccountByMode(2).verifyEmail);
        assertEquals("new@b.c", server.accounts.get(ggid).getString("email"));
    }

    @Test public void opensWebPages() throws Exception {
        call("OpenCustomerService");
        AASProtocolActivity page = next(game, AASProtocolActivity.class);
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.aas_protocol_webview));
        assertTrue(text(page, R.id.aas_user_common_title_textview).equals("Customer Service")
                && web.getLastLoadedUrl().contains("/service?ggid=") && page.findViewById(R.id.aas_loading_layout).isShown());
        // Simulates the page finishing loading, after which the loading layout must hide.
        web.getWebViewClient().onPageFinished(null, "");
        until(() -> !page.findViewById(R.id.aas_loading_layout).isShown());
        // A link to another site must be taken over and sent out as a VIEW intent that carries
        // this app's package as the browser application id.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(null, "https://x.example/faq"));
        Intent outside = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + page.getPackageName(), outside.getAction() + outside.getStringExtra("com.android.browser.application_id"));
        // Back first steps back in web history while that is possible; once it isn't, Back
        // finishes the page.
        web.setCanGoBack(true);
        page.onBackPressed();
        web.setCanGoBack(false);
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(web.getGoBackInvocations() == 1 && page.isFinishing());
    }

    @Test public void paysAndReadsProducts() throws Exception {
        // Before the repository is switched, Pay gets a non-zero response code, checked as 3,
        // which is sent straight back with no purchase screen.
        assertEquals(3, unity("OnPay", "Pay", "gem_60", "order-1").getInt("code"));
        assertEquals("{\"sku\":\"gem_300\",\"title\":\"300 Gems\",\"price\":\"$4.99\"}",
                unity("OnPaymentItemDetails", "FetchPaymentItemDetails").getJSONArray("items").get(1).toString());
        // The bridge is a singleton, so this replacement stays in effect for every later call.
        sdk.repository = new WalletBillingService(game) { // only a test may switch it to paid
            @Override protected boolean paid() { return true; }
        };
        assertEquals("false", data("IsPreRegister"));
        call("Pay", "gem_60", "order-1");
        Intent buy = shadowOf(game).getNextStartedActivityForResult().intent;
        // Returns the purchase intent's own extras as the result data, so the token, sku and
        // payload read in onActivityResult are the ones the screen was started with.
        shadowOf(game).receiveResult(buy, Activity.RESULT_OK, new Intent().putExtras(buy));
        assertEquals("{\"sku\":\"gem_60\",\"payload\":\"order-1\",\"code\":0}", unity("OnPay").toString());
        // Buying the pre-registration product makes IsPreRegister answer "true".
        call("Pay", "pre_register_reward", "");
        assertEquals("true", data("IsPreRegister"));
    }

    @Test public void tracksEventsAndAttribution() throws Exception {
        // The status starts empty and the init flag "false", so together they read "false".
        assertEquals("false", data("GetAfStatus") + data("IsAfStatusInit"));
        // A failed conversion callback still marks attribution as answered.
        sdk.onConversionDataFail("offline");
        assertEquals("true", data("IsAfStatusInit"));
        sdk.onConversionDataSuccess(Collections.singletonMap("af_status", "Non-organic"));
        assertEquals("Non-organic", data("GetAfStatus"));
        AppsFlyerLib.getInstance().setDebugLog(true);
        call("TrackEvent", "win", "{\"level\":3}");
        call("AFTrackEvent", "af_only", "{}");
        // The libraries log on their own threads, so the test waits for the lines of both the
        // TrackEvent event and the AFTrackEvent event.
        until(() -> logged("name=win,params=Bundle[{") && logged("level=3}") && logged("Event: win") && logged("Event: af_only"));
        // The "af_only" event must not appear in the Firebase or ThinkingData log lines, since
        // AFTrackEvent sends it only to AppsFlyer.
        assertTrue(logged("win {\"level\":3}") && !logged("af_only {") && !logged("name=af_only"));
    }
}
