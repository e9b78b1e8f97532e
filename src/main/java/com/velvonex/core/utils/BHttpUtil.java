/*
 * Sends HTTP requests for the SDK through one shared OkHttpClient, which uses 20-second connect,
 * read and write timeouts. GET can run asynchronously through a callback or synchronously,
 * returning the Response. The chained post overloads fill in default flags and all end in the
 * seven-argument post. That method can wrap the caller's map together with shared ServiceInfo
 * fields, add a "sign" entry, serialize the result with Gson and enqueue it. The separate
 * post(url, sign, params, callback) always wraps the map, never adds a role, and serializes with
 * org.json instead.
 */
package com.velvonex.core.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velvonex.core.common.bean.ServiceInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class BHttpUtil {
    private OkHttpClient client;
    private Gson mGson;
    /**
     * volatile is needed for the double-checked locking in getInstance, so that other threads
     * never see a partly constructed instance.
     */
    private static volatile BHttpUtil mInstance;

    private static final int CONNECTION_TIME_OUT = 20;//连接超时 20s
    private static final int WRITE_TIME_OUT = 20;//定义写入超时时间 20s
    private static final int READ_TIME_OUT = 20;//定义读取超时时间 20s

    private BHttpUtil() {
        // serializeNulls writes null map values as "key": null instead of dropping them, and
        // disableHtmlEscaping keeps characters such as < > = unescaped in the JSON body.
        mGson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
        client = new OkHttpClient.Builder()
                .connectTimeout(CONNECTION_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIME_OUT, TimeUnit.SECONDS).build();
    }

    public static BHttpUtil getInstance() {
        if (mInstance == null) {
            synchronized (BHttpUtil.class) {
                if (mInstance == null) {
                    mInstance = new BHttpUtil();
                }
            }
        }
        return mInstance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public void get(String url, BCallback callback) {
        Request.Builder builder = new Request.Builder()
                .url(url);
        Request request = builder.build();
        // enqueue returns at once, and OkHttp calls the callback on its own dispatcher thread, not
        // on the Android main thread.
        client.newCall(request).enqueue(callback);
    }

    public Response getExecute(String url) throws IOException{
        Request.Builder builder = new Request.Builder()
                .url(url);
        Request request = builder.build();
        // This call blocks until the response headers arrive, so it must not run on the main
        // thread. The caller owns the returned Response and must close it.
        return client.newCall(request).execute();
    }

    public void post(String url, Map<String, Object> params, BCallback callback) {
        // Defaults: append true, hasRole false, sign true, afterLoginActionTime true. The four-
        // and five-argument overloads instead default hasRole to true.
        post(url, params, true, false, true, callback);
    }

    public void post(String url, Map<String, Object> params, boolean appand, BCallback callback) {
        post(url, params, appand, true, true, callback);
    }

    public void post(String url, Map<String, Object> params, boolean appand, boolean hasRole, BCallback callback) {
        post(url, params, appand, hasRole, true, callback);
    }

    public void post(String url, Map<String, Object> params, boolean appand, boolean hasRole, boolean sign, BCallback callback) {
        post(url, params, appand, hasRole, sign, true, callback);
    }

    public void post(String url, Map<String, Object> params, boolean appand, boolean hasRole, boolean sign, boolean afterLoginActionTime, BCallback callback) {
        // When appand is false, the caller's map is sent exactly as given; a null map becomes the
        // JSON body null.
        Map<String, Object> resultMap = params;
        if (appand) {
            resultMap = appendParams(params, hasRole, sign, afterLoginActionTime);
        }
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String content=mGson.toJson(resultMap);
        RequestBody requestBody = RequestBody.create(JSON, content);
        Request request = new Request.Builder()
                .url(url)
                .addHeader("content-type", "application/json")
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(callback);
    }

    public Map appendParams(Map<String, Object> params, boolean hasRole, boolean sign, boolean afterLoginActionTime) {
        return appendParams(params, hasRole, sign, false, afterLoginActionTime);
    }

    public Map appendParams(Map<String, Object> params, boolean hasRole, boolean sign, boolean signArray, boolean afterLoginActionTime) {
        // A TreeMap keeps the keys sorted (channel_platform, device, game, other, role, sign,
        // verify), so Gson writes them in a fixed order. The caller's map is nested under "verify"
        // rather than merged, and is omitted when it is null.
        Map<String, Object> appendParam = new TreeMap<>();
        if (params != null) {
            appendParam.put("verify", params);
        }
        appendParam.put("other", ServiceInfo.getOthers());
        appendParam.put("channel_platform", ServiceInfo.getChannelPlatForm());
        appendParam.put("device", ServiceInfo.getDeviceInfo());
        appendParam.put("game", ServiceInfo.getGameInfo());
        if (hasRole) {
            // "role" is added only when hasRole is true, and its content depends on
            // afterLoginActionTime.
            appendParam.put("role", ServiceInfo.getRole(afterLoginActionTime));
        }
        if (sign) {
            return toSign(appendParam, signArray);
        } else {
            return appendParam;
        }
    }

    /**
     * Builds a parallel sorted map in which each value is replaced by its JSON text, and passes it
     * to ServiceInfo.getSign. The result is stored under "sign" in the same params map, which is
     * changed in place and returned. "sign" is put in only after the loop ends: adding it during
     * iteration would make the TreeMap iterator throw ConcurrentModificationException.
     */
    private Map<String, Object> toSign(Map<String, Object> params, boolean signArray) {
        Map<String, Object> sign = new TreeMap<>();
        Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
        Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            if(signArray){
                LogUtil.d("signArray true");
                // Only a HashMap stored under "verify" is converted with org.json; any other Map
                // type there, and every other key, goes through Gson.
                if((entry.getValue() instanceof HashMap) && entry.getKey().equals("verify")){
                    JSONObject jsonObject = new JSONObject((HashMap)entry.getValue());
                    sign.put(entry.getKey(), jsonObject.toString());
                } else {
                    sign.put(entry.getKey(), gson.toJson(entry.getValue()));
                }
            } else {
                sign.put(entry.getKey(), gson.toJson(entry.getValue()));
            }
        }
        params.put("sign", ServiceInfo.getSign(sign));
        return params;
    }

    public void post(String url, boolean sign, Map<String, Object> params, BCallback callback) {
        // Uses hasRole false and afterLoginActionTime true. Unlike the Gson path, the body text
        // here is produced by org.json's JSONObject.
        Map<String, Object> resultMap = appendParams(params, false, sign, true);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        JSONObject jsonObject = new JSONObject(resultMap);
        RequestBody requestBody = RequestBody.create(JSON, jsonObject.toString());
        Request request = new Request.Builder()
                .url(url)
                .addHeader("content-type", "application/json")
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(callback);
    }
}
