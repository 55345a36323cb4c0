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
import com.fenbenix.sdk.account.data.user.LoginUser;
import com.fenbenix.sdk.account.data.user.LoginUserManager;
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
        // What Android does for the app: grant its permissions and bind its measurement service.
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

    /** The next message to Unity's callback. */
    private static JSONObject heard(String callback) throws Exception {
        String[] found = new String[1];
        until(() -> {
            for (String m : AndroidToUnity.messages) if (m.startsWith(callback + " ")) found[0] = m;
            return found[0] != null;
        });
        AndroidToUnity.messages.remove(found[0]);
        return new JSONObject(found[0].substring(callback.length() + 1));
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        until(() -> true);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity screen, int id) { return ((TextView) screen.findViewById(id)).getText().toString(); }

    /** Presses the latest dialog's positive button; returns the dialog's message. */
    private static String confirm() throws Exception {
        until(() -> true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> true);
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test public void startsAndAnswersUnity() throws Exception {
        assertSame(RuntimeEnvironment.getApplication(), AndroidToUnity.applicationContext);
        assertTrue((game.getWindow().getAttributes().flags & 1024) != 0); // FLAG_FULLSCREEN
        assertEquals("2 2 -16777216 3 6", game._splash.idx + " " + game._initSplashIdx + " " + game._splash.color
                + " " + game._splash.scaleX + " " + game._splash.scaleY);
        assertTrue(game.unityStarted && game.splashView.isShown());
        assertEquals("device-1", data("GetDeviceID"));
        assertEquals("", data("NoSuchData"));
        call("Init");
        call("NoSuchCall");
        assertTrue(logged(">>> zd init!") && logged("unknown call NoSuchCall") && !logged("unknown call Init"));
        call("CheckSdkInit");
        assertEquals("{\"init\":true,\"billing\":true,\"code\":0}", heard("OnCheckSdkInit").toString());
        call("RequestPermissionByX", "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        assertEquals(2, shadowOf(game).getLastRequestedPermission().requestedPermissions.length);
    }

    @Test public void logsInAndOut() throws Exception {
        assertEquals("", data("GetIdInfo"));
        call("Login");
        String ggid = heard("OnLogin").getString("ggid");
        call("Login");
        assertEquals(ggid, heard("OnLogin").getString("ggid"));
        assertEquals("{\"ggid\":\"" + ggid + "\",\"mode\":0}", data("GetIdInfo"));
        call("UploadRole", "s1", "r1", "Hero", "7");
        until(() -> server.accounts.get(ggid).has("role"));
        call("LoginWith", "2", "a@b.c", "pw");
        assertEquals(2, heard("OnLogin").getInt("mode"));
        call("LoginWith", "2", "a@b.c", "bad");
        assertEquals(AccountServer.WRONG_PASSWORD, heard("OnLogin").getInt("code"));
        call("LoginWith", "1");
        assertEquals(-2, heard("OnLogin").getInt("code"));
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "1", "u1", null, null, null, null, null, null, null));
        assertEquals("fb-token", data("GetFBToken"));
        call("Logout");
        assertEquals(0, heard("OnLogout").getInt("code"));
        assertEquals("", data("GetIdInfo") + data("GetFBToken"));
        call("ShowUserCenter");
        assertEquals(-2, heard("OnUserCenter").getInt("code"));
    }

    @Test public void deletesAccountFromUserCenter() throws Exception {
        call("Login");
        String ggid = heard("OnLogin").getString("ggid");
        call("ShowUserCenter");
        AccountUserManagerActivity center = next(game, AccountUserManagerActivity.class);
        assertEquals("ID: " + ggid, text(center, R.id.aas_tv_user_id));
        center.findViewById(R.id.aas_user_manager_delete_account).performClick();
        AASDeleteAccountActivity delete = next(center, AASDeleteAccountActivity.class);
        assertEquals("Delete Account ID: " + ggid, text(delete, R.id.aas_user_common_title_textview) + " " + text(delete, R.id.aas_tv_user_id));
        delete.onBackPressed();
        assertFalse(delete.isFinishing());
        delete.findViewById(R.id.aas_btn_delete).performClick();
        confirm();
        assertEquals(ggid, heard("OnDeleteAccount").getString("ggid"));
        assertTrue(server.accounts.isEmpty());
        assertNull(LoginUserManager.getCurrentActiveLoginUser());
        assertEquals("The account has been deleted.", confirm());
        assertTrue(delete.isFinishing() && center.isFinishing());
    }

    @Test public void deleteFailsOrIsGivenUp() throws Exception {
        LoginUserManager.setCurrentActiveLoginUser(new LoginUser("42", "unknown-token", 0, ""));
        call("DeleteAccount");
        AASDeleteAccountActivity delete = next(game, AASDeleteAccountActivity.class);
        delete.findViewById(R.id.aas_btn_delete).performClick();
        confirm();
        assertEquals(AccountServer.INVALID_TOKEN, heard("OnDeleteAccount").getInt("code"));
        assertEquals("The account could not be deleted.", confirm());
        call("DeleteAccount");
        delete = next(game, AASDeleteAccountActivity.class);
        LoginUserManager.clearAccountUsers();
        delete.findViewById(R.id.aas_btn_delete).performClick();
        confirm();
        assertEquals("The account has been deleted.", confirm());
        assertTrue(AndroidToUnity.messages.isEmpty());
        call("DeleteAccount");
        delete = next(game, AASDeleteAccountActivity.class);
        delete.findViewById(R.id.aas_btn_giveup).performClick();
        assertTrue(delete.isFinishing());
    }

    @Test public void changesEmail() throws Exception {
        call("LoginWith", "2", "a@b.c", "pw");
        heard("OnLogin");
        call("ShowUserCenter");
        AccountUserManagerActivity center = next(game, AccountUserManagerActivity.class);
        center.findViewById(R.id.aas_user_manager_change_email).performClick();
        AccountUserChangeEmailActivity change = next(center, AccountUserChangeEmailActivity.class);
        assertEquals("a@b.c", text(change, R.id.aas_editor_change_email));
        change.findViewById(R.id.ass_editor_btn_change).performClick();
        AccountUserVerifyPwdActivity verify = next(change, AccountUserVerifyPwdActivity.class);
        TextView password = verify.findViewById(R.id.aas_editor_password);
        ((TextView) verify.findViewById(R.id.aas_editor_new_email)).setText("new@b.c");
        verify.findViewById(R.id.aas_editor_btn_submit).performClick();
        assertEquals("Please fill in every field.", ShadowToast.getTextOfLatestToast());
        password.setText("bad");
        verify.findViewById(R.id.aas_editor_btn_submit).performClick();
        until(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        password.setText("pw");
        verify.findViewById(R.id.aas_editor_btn_submit).performClick();
        until(verify::isFinishing);
        assertEquals("new@b.c", LoginUserManager.getCurrentActiveLoginUser().findAccountByMode(2).verifyEmail);
        assertEquals("new@b.c", server.accounts.values().iterator().next().getString("email"));
    }

    @Test public void opensWebPages() throws Exception {
        call("OpenPopupOfficialPayment");
        assertTrue(shadowOf(game).getNextStartedActivity().getStringExtra("webUrl").contains("/pay?ggid="));
        call("OpenCustomerService");
        AASProtocolActivity page = next(game, AASProtocolActivity.class);
        assertEquals("Customer Service", text(page, R.id.aas_user_common_title_textview));
        WebView web = page.findViewById(R.id.aas_protocol_webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/service?ggid="));
        assertTrue(page.findViewById(R.id.aas_loading_layout).isShown());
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
        call("Pay", "gem_60", "order-1");
        assertEquals(3, heard("OnPay").getInt("code"));
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        call("FetchPaymentItemDetails");
        assertEquals("{\"sku\":\"gem_300\",\"title\":\"300 Gems\",\"price\":\"$4.99\"}",
                heard("OnPaymentItemDetails").getJSONArray("items").get(1).toString());
        sdk.repository = new WalletBillingService(game) { // only a test may switch it to paid
            @Override protected boolean paid() { return true; }
        };
        assertEquals("false", data("IsPreRegister"));
        call("Pay", "gem_60", "order-1");
        Intent buy = shadowOf(game).getNextStartedActivityForResult().intent;
        shadowOf(game).receiveResult(buy, Activity.RESULT_OK, new Intent().putExtras(buy));
        assertEquals("order-1", heard("OnPay").getString("payload"));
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
        until(() -> logged("Event: AFTrackEvent") && logged("Event: TrackEvent") && !logged("Event: FireBaseTrackEvent"));
        assertEquals("[TATrackEvent {\"level\":3}, TrackEvent {\"level\":3}]", ThinkingAnalyticsSDK.sharedInstance(game, "").events.toString());
    }
}
