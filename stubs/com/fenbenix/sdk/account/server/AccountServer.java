/*
 * Answers a JSON account API over HTTP on a loopback port picked at startup, with accounts kept in
 * memory under their ggid. The last path segment chooses the reply: login finds or creates an
 * account by device or email and issues a fresh token, while every other request needs a known
 * token. Errors still go out with HTTP status 200.
 */
package com.fenbenix.sdk.account.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the account server (a sign-in service): HTTP on loopback, accounts in memory. */
public class AccountServer {
    public static final int WRONG_PASSWORD = 1001, INVALID_TOKEN = 1003;

    public final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    private final HttpServer http;
    private int nextGgid = 10001;

    public AccountServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/api/v1";
    }

    public void stop() { http.stop(0); }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] bytes;
        try {
            bytes = answer(path.substring(path.lastIndexOf('/') + 1), new JSONObject(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"))).getBytes("UTF-8");
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private synchronized String answer(String request, JSONObject in) throws JSONException {
        JSONObject a = find("token", in.getString("token"));
        if (request.equals("login")) {
            int mode = in.getInt("mode");
            String key = mode == 0 ? "device" : "email";
            a = find(key, in.getString("account"));
            if (a == null) {
                a = new JSONObject().put("ggid", String.valueOf(nextGgid++)).put("mode", mode)
                        .put(key, in.getString("account")).put("password", in.optString("password"));
                accounts.put(a.getString("ggid"), a);
            }
        } else if (a == null) {
            return error(INVALID_TOKEN, "invalid token");
        } else if (request.equals("delete")) {
            accounts.remove(a.getString("ggid"));
        } else if (request.equals("role")) {
            a.put("role", in.getJSONObject("role"));
        }
        boolean login = request.equals("login"), email = request.equals("email");
        if ((login || email) && !a.getString("password").equals(in.optString("password"))) {
            return error(WRONG_PASSWORD, "wrong password");
        }
        if (login) a.put("token", UUID.randomUUID().toString());
        if (email) a.put("email", in.getString("email"));
        JSONObject data = new JSONObject().put("ggid", a.getString("ggid")).put("token", a.getString("token"))
                .put("mode", a.getInt("mode")).put("email", a.optString("email"));
        return new JSONObject().put("code", 0).put("data", data).toString();
    }

    private JSONObject find(String key, String value) {
        for (JSONObject a : accounts.values()) if (value.equals(a.optString(key, null))) return a;
        return null;
    }

    private static String error(int code, String msg) {
        return "{\"code\":" + code + ",\"msg\":" + JSONObject.quote(msg) + "}";
    }
}
