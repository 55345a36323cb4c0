/*
 * Sends each account operation as a JSON POST and turns the reply into a typed result. The public
 * methods build a body with body(), which always adds the active user's token. They then hand
 * post() a path and an Answer that reads the reply's "data" object; login's Answer also stores the
 * new user as the active one, and changeEmail's updates the cached email. post() reports server
 * refusals with the reply's code, and network or parse errors with -1.
 */
package com.fenbenix.sdk.account.business;

import android.content.Context;

import com.facebook.AccessToken;
import com.fenbenix.sdk.account.BuildConfig;
import com.fenbenix.sdk.account.data.user.LoginUser;
import com.fenbenix.sdk.account.data.user.LoginUserManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** Account server requests (at "account.api", else ACCOUNT_API), called back on a background thread. */
public class LoginRequest {

    /**
     * Turns the "data" object of a successful reply into the callback's result. A JSONException
     * thrown here is reported as a failure with code -1.
     */
    private interface Answer<T> {
        T read(JSONObject data) throws JSONException;
    }

    private static final Answer<String> GGID = data -> data.getString("ggid");

    public static void login(int mode, String account, String password, LoginRequestCallback<LoginUser> callback) {
        // For guest login the password is null, and Android's JSONObject.put removes a key whose
        // value is null, so no "password" is sent.
        post("login", body("mode", mode, "account", account, "password", password), data -> {
            LoginUser user = new LoginUser(data.getString("ggid"), data.getString("token"), mode, data.optString("email"));
            LoginUserManager.setCurrentActiveLoginUser(user);
            return user;
        }, callback);
    }

    public static void deleteAccount(LoginRequestCallback<String> callback) {
        post("delete", body(), GGID, callback);
    }

    public static void changeEmail(String password, String email, LoginRequestCallback<String> callback) {
        LoginUser user = LoginUserManager.getCurrentActiveLoginUser();
        post("email", body("password", password, "email", email), data -> {
            // The user is read when the request is made, not when the reply arrives. Only a user
            // who logged in with mode 2 has an account record for that mode, so other users get no
            // local update.
            LoginUser.Account account = user.findAccountByMode(2);
            if (account != null) account.verifyEmail = email;
            return email;
        }, callback);
    }

    public static void uploadRole(JSONObject role, LoginRequestCallback<String> callback) {
        post("role", body("role", role), GGID, callback);
    }

    public static void facebookLogout(Context context) {
        AccessToken.setCurrentAccessToken(null);
    }

    private static JSONObject body(Object... pairs) {
        LoginUser user = LoginUserManager.getCurrentActiveLoginUser();
        JSONObject body = new JSONObject();
        try {
            body.put("token", user == null ? "" : user.token);
            for (int i = 0; i < pairs.length; i += 2) body.put((String) pairs[i], pairs[i + 1]);
        } catch (JSONException ignored) {
        }
        return body;
    }

    /**
     * Each call runs the whole exchange on a new thread, so the callback is never invoked on the
     * caller's thread.
     */
    private static <T> void post(String path, JSONObject body, Answer<T> answer, LoginRequestCallback<T> callback) {
        new Thread(() -> {
            T result;
            try {
                // The "account.api" system property replaces the built-in base address, and the
                // path is appended after a slash.
                String api = System.getProperty("account.api", BuildConfig.ACCOUNT_API);
                HttpURLConnection connection = (HttpURLConnection) new URL(api + "/" + path).openConnection();
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes("UTF-8"));
                }
                // The "\\A" delimiter makes the scanner return the whole reply body as one token.
                JSONObject reply = new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
                // A reply without "code" counts as -1, so it fails like any other non-zero code;
                // the reply's "msg" becomes the exception text.
                int code = reply.optInt("code", -1);
                if (code != 0) {
                    callback.onFail(new Exception(reply.optString("msg")), code);
                    return;
                }
                result = answer.read(reply.getJSONObject("data"));
            } catch (IOException | JSONException e) {
                callback.onFail(e, -1);
                return;
            }
            // Reached only after code 0 and an answer read without error.
            callback.onSuccess(result);
        }).start();
    }
}
