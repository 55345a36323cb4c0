package com.fenbenix.sdk.account.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the account server (a sign-in service is not rebuilt here): HTTP on loopback,
 * accounts in memory, answering the JSON requests that LoginRequest sends with
 * {"code":0,"data":{...}} or {"code":N,"msg":"..."}.
 */
public class AccountServer {
    public static final int WRONG_PASSWORD = 1001, UNSUPPORTED_MODE = 1002, INVALID_TOKEN = 1003;

    /** Accounts by ggid: ggid, mode, device or email, password, token, role. */
    public final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    private final HttpServer http;
    private int nextGgid = 10001;

    public AccountServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** The base URL to give LoginRequest through the account.api property. */
    public String url() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/api/v1";
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JSONObject out;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            out = answer(path.substring(path.lastIndexOf('/') + 1), new JSONObject(body));
        } catch (JSONException e) {
            out = error(400, e.getMessage());
        }
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private synchronized JSONObject answer(String request, JSONObject in) throws JSONException {
        if (request.equals("login")) {
            int mode = in.getInt("mode");
            if (mode != 0 && mode != 2) return error(UNSUPPORTED_MODE, "unsupported login mode " + mode);
            String key = mode == 0 ? "device" : "email";
            JSONObject a = find(key, in.getString("account"));
            if (a == null) {
                a = new JSONObject().put("ggid", String.valueOf(nextGgid++)).put("mode", mode)
                        .put(key, in.getString("account")).put("password", in.optString("password"));
                accounts.put(a.getString("ggid"), a);
            } else if (!a.getString("password").equals(in.optString("password"))) {
                return error(WRONG_PASSWORD, "wrong password");
            }
            a.put("token", UUID.randomUUID().toString());
            return ok(a);
        }
        JSONObject a = find("token", in.optString("token"));
        if (a == null) return error(INVALID_TOKEN, "invalid token");
        switch (request) {
            case "delete":
                accounts.remove(a.getString("ggid"));
                return ok(a);
            case "email":
                if (!a.getString("password").equals(in.optString("password"))) return error(WRONG_PASSWORD, "wrong password");
                a.put("email", in.getString("email"));
                return ok(a);
            case "role":
                a.put("role", in.getJSONObject("role"));
                return ok(a);
        }
        return error(404, "unknown request " + request);
    }

    private JSONObject find(String key, String value) {
        for (JSONObject a : accounts.values()) {
            if (value.equals(a.optString(key, null))) return a;
        }
        return null;
    }

    private static JSONObject ok(JSONObject a) throws JSONException {
        JSONObject data = new JSONObject().put("ggid", a.getString("ggid")).put("token", a.getString("token"))
                .put("mode", a.getInt("mode")).put("email", a.optString("email"));
        return new JSONObject().put("code", 0).put("data", data);
    }

    private static JSONObject error(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
