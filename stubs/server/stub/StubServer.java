/*
 * Stand-in for the SDK's servers (sign-in, billing and data at *.gamesdk.example), which can't be
 * reached here: a small HTTPS server on 127.0.0.1:443 with its own in-memory state. The hosts file
 * beside it points the SDK's addresses here and truststore.p12 trusts its certificate (server.p12).
 * Every answer is computed from the request and that state, in the {"code","msg","data"} form; a
 * request whose sign does not match the app key is refused, and orders stay unpaid unless a test
 * calls markPaid.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    public static class Account {
        public String account, password, token, tel, userId;
    }

    private static final String BASE = "https://authorize.gamesdk.example/v1";
    private final Gson mGson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom mRandom = new SecureRandom();
    private final HttpsServer mServer;
    private final String mAppKey;
    private int mNextId = 1000;

    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public final Map<String, Account> accessTokens = new ConcurrentHashMap<>();
    public final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    public final Map<String, Boolean> orders = new ConcurrentHashMap<>();
    // app id -> account waiting to be taken over
    public final Map<String, String> transfers = new ConcurrentHashMap<>();
    // path -> the "verify" part of each request received
    public final Map<String, List<JsonObject>> received = new ConcurrentHashMap<>();
    public JsonArray notices = new JsonArray();
    public JsonArray exitPushes = new JsonArray();
    public JsonObject shareConfig;
    public String bundleVersion = "";
    public String bundle = "";

    public StubServer(String appKey) throws Exception {
        mAppKey = appKey;
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.server.keystore"))) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        mServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    public synchronized Account addAccount(String account, String password, String tel) {
        Account a = new Account();
        a.account = account;
        a.password = password;
        a.tel = tel;
        a.token = "t" + new BigInteger(64, mRandom).toString(16);
        a.userId = String.valueOf(mNextId++);
        accounts.put(account, a);
        return a;
    }

    public void markPaid(String orderId) {
        orders.replace(orderId, true);
    }

    public List<JsonObject> received(String path) {
        return received.getOrDefault(path, new ArrayList<>());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject answer;
        if ("GET".equals(exchange.getRequestMethod())) {
            answer = path.equals("/v1/rn/bundle") ? ok(bundle) : fail("unknown path " + path);
        } else {
            JsonObject body = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            if (!signed(body)) {
                answer = fail("签名错误");
            } else {
                JsonObject verify = body.has("verify") ? body.getAsJsonObject("verify") : new JsonObject();
                received.computeIfAbsent(path, p -> new ArrayList<>()).add(verify);
                answer = answer(path, verify, body);
            }
        }
        byte[] out = mGson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    // MD5 of every value but "sign", in key order, as the SDK's Gson wrote it, then the app key
    private boolean signed(JsonObject body) {
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, JsonElement> e : new TreeMap<>(body.asMap()).entrySet()) {
            if (!e.getKey().equals("sign")) {
                joined.append(mGson.toJson(e.getValue()));
            }
        }
        joined.append(mAppKey);
        return body.has("sign") && md5(joined.toString()).equals(body.get("sign").getAsString());
    }

    private static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized JsonObject answer(String path, JsonObject v, JsonObject body) {
        Account a = accounts.get(str(v, "union_user_account"));
        String tel = str(v, "tel_num");
        switch (path.substring("/v1".length())) {
            case "/OauthNew/clientAuthorize":
                if (a == null) {
                    return fail("账号不存在");
                }
                if ("1".equals(str(v, "is_auto"))) {
                    return a.token.equals(str(v, "auto_login_token")) ? ok(login(a, false)) : fail("登录已过期，请重新登录");
                }
                return a.password.equals(str(v, "union_password")) ? ok(login(a, false)) : fail("密码错误");
            case "/OauthNew/register":
                if (a != null) {
                    return fail("账号已存在");
                }
                addAccount(str(v, "union_user_account"), str(v, "union_password"), null);
                return ok(null);
            case "/OauthNew/randomAccountPw":
                String account;
                do {
                    account = "vx" + (100000 + mRandom.nextInt(900000));
                } while (accounts.containsKey(account));
                return ok(Map.of("account", account, "password", new BigInteger(40, mRandom).toString(36)));
            case "/OauthNew/getAndroidDownloadQrCode":
                return ok(Map.of("qr_code_url", BASE + "/qr/" + str(body.getAsJsonObject("game"), "app_id") + ".png"));
            case "/OauthNew/verifyCode":
                if (!tel.matches("1\\d{10}")) {
                    return fail("手机号格式错误");
                }
                sentCodes.put(tel, String.format("%06d", mRandom.nextInt(1000000)));
                return ok(null);
            case "/OauthNew/askWeatherShowUserExisted":
                return tel.matches("1\\d{10}") ? ok(byTel(tel) != null) : fail("手机号格式错误");
            case "/OauthNew/registerOrLoginByTelAndVerifyCode":
                if (!codeOk(tel, v)) {
                    return fail("验证码错误");
                }
                Account byTel = byTel(tel);
                return byTel != null ? ok(login(byTel, false)) : ok(login(addAccount(tel, "", tel), true));
            case "/OauthNew/askWeatherShowBindTel":
                return tokenOk(a, v) ? ok(a.tel != null) : fail("登录已过期，请重新登录");
            case "/OauthNew/bindTel":
                if (!tokenOk(a, v)) {
                    return fail("登录已过期，请重新登录");
                }
                if (!codeOk(tel, v)) {
                    return fail("验证码错误");
                }
                a.tel = tel;
                return ok(null);
            case "/OauthNew/forgetPassword":
                if (!codeOk(tel, v)) {
                    return fail("验证码错误");
                }
                Account owner = byTel(tel);
                if (owner == null) {
                    return fail("该手机号未绑定账号");
                }
                owner.password = str(v, "union_password");
                return ok(null);
            case "/OauthNew/ysdkAppIds":
                Account waiting = accounts.get(String.valueOf(transfers.get(str(v, "app_id"))));
                return waiting == null ? fail("没有待转移的账号") : ok(Map.of("account", waiting.account, "token", waiting.token));
            case "/PackCenterSDK/getEventNotice":
                return ok(notices);
            case "/PackCenterSDK/getExitPush":
                return ok(exitPushes);
            case "/share/getShareConfig":
                return ok(shareConfig);
            case "/rn/find":
                boolean update = !bundleVersion.isEmpty() && !bundleVersion.equals(str(v, "bundle_version"));
                return ok(Map.of("update", update, "version", bundleVersion, "url", BASE + "/rn/bundle?version=" + bundleVersion));
            case "/order":
            case "/PayNew/order":
                if (!accessTokens.containsKey(str(v, "access_token"))) {
                    return fail("登录已过期，请重新登录");
                }
                if (!v.has("price") || v.get("price").isJsonNull() || v.get("price").getAsInt() <= 0) {
                    return fail("金额错误");
                }
                String orderId = "o" + mNextId++;
                orders.put(orderId, false);
                return ok(orderId);
            case "/PayNew/queryOrderPayStatus":
                Boolean paid = orders.get(str(v, "order_id"));
                return paid == null ? fail("订单不存在") : paid ? ok(str(v, "order_id")) : fail("订单未支付");
            case "/receive/record":
            case "/getClickData":
            case "/getApplicationListData":
            case "/jrtt":
                return ok(null);
            case "/userCenter/getFloatingTabInfo":
                return ok(Map.of("tabs", received(path).size()));
            default:
                return fail("unknown path " + path);
        }
    }

    private Map<String, Object> login(Account a, boolean isNew) {
        String accessToken = "a" + new BigInteger(64, mRandom).toString(16);
        accessTokens.put(accessToken, a);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("union_user_id", a.userId);
        data.put("union_user_account", a.account);
        data.put("access_token", accessToken);
        data.put("auto_login_token", a.token);
        data.put("user_show_name", a.account);
        data.put("is_new_user", isNew);
        return data;
    }

    private Account byTel(String tel) {
        return accounts.values().stream().filter(a -> tel.equals(a.tel)).findFirst().orElse(null);
    }

    // a sent code is used once
    private boolean codeOk(String tel, JsonObject v) {
        String code = sentCodes.get(tel);
        return code != null && code.equals(str(v, "verify_code")) && sentCodes.remove(tel) != null;
    }

    private static boolean tokenOk(Account a, JsonObject v) {
        return a != null && a.token.equals(str(v, "auto_login_token"));
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private JsonObject ok(Object data) {
        return reply(0, "ok", data);
    }

    private JsonObject fail(String msg) {
        return reply(1, msg, null);
    }

    private JsonObject reply(int code, String msg, Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        reply.add("data", mGson.toJsonTree(data));
        return reply;
    }
}
