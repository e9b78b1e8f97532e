/*
 * Bridges OkHttp's background callbacks to two abstract methods that always run on the main
 * thread. A transport error, an unreadable body, and a non-zero or missing code all end in
 * onFailure. Only code 0 reaches onSuccess.
 */
package com.velvonex.core.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取服务器的 {"code":0,"msg":..,"data":..}，在主线程回调：code 为 0 时 onSuccess(data 的 JSON 文本)，
 * 否则 onFailure(msg)；网络错误也是 onFailure
 */
public abstract class BCallback implements Callback {

    public abstract void onSuccess(String data);

    public abstract void onFailure(String msg);

    @Override
    public void onFailure(Call call, IOException e) {
        LogUtil.e("request " + call.request().url() + " failed: " + e);
        // The message is the network-error prefix followed by the IOException text.
        deliver(false, "网络错误：" + e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) {
        // try-with-resources closes the body even when parsing throws.
        try (ResponseBody body = response.body()) {
            JSONObject json = new JSONObject(body.string());
            // A missing code reads as -1, which counts as failure.
            if (json.optInt("code", -1) == 0) {
                // toString turns an object or array into its JSON text, and a string into itself.
                // For example, data {"a":1} gives "{\"a\":1}", while absent or null data gives
                // null.
                deliver(true, json.isNull("data") ? null : json.get("data").toString());
            } else {
                // A missing msg gives an empty string.
                deliver(false, json.optString("msg"));
            }
        } catch (IOException | JSONException e) {
            deliver(false, "数据错误：" + e.getMessage());
        }
    }

    private void deliver(boolean success, String value) {
        // Posting to the main looper lets subclasses update UI directly in onSuccess and
        // onFailure.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (success) {
                onSuccess(value);
            } else {
                onFailure(value);
            }
        });
    }
}
