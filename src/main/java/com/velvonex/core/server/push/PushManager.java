/*
 * Fetches the notice and exit-push lists as JSON arrays and keeps them in static fields for later
 * reading. The two requests are independent, so either list may arrive first, later, or not at
 * all.
 */
package com.velvonex.core.server.push;

import com.velvonex.core.common.constants.Url;
import com.velvonex.core.httpServer.NewAccountHttpHelper;
import com.velvonex.core.interfaces.UnionCallBack;
import com.velvonex.core.utils.LogUtil;

import java.util.HashMap;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 公告与退出推送，初始化时获取
 */
public class PushManager {

    // 本次登录是否已展示过公告
    public static boolean sNoticeShowed = false;

    /**
     * Both lists are null until their request succeeds.
     */
    private static JSONArray sNoticeInfo;
    private static JSONArray sExitPushInfo;

    public static void requestPushInfo() {
        // Each request writes only its own field.
        request(Url.GET_NOTICE_INFO, info -> sNoticeInfo = info);
        request(Url.GET_EXIT_PUSH, info -> sExitPushInfo = info);
    }

    private static void request(String url, Consumer<JSONArray> receiver) {
        NewAccountHttpHelper.getInstance().post(url, new HashMap<>(), String.class, new UnionCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    // Data that is not JSON array text is logged, and the field keeps its earlier
                    // value.
                    receiver.accept(new JSONArray(data));
                } catch (JSONException e) {
                    LogUtil.e(url + " data error: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(String message) {
                LogUtil.e(url + " fail: " + message);
            }
        });
    }

    /**
     * Instance getters over static state, so every PushManager object sees the same lists.
     */
    public JSONArray getNoticeInfo() {
        return sNoticeInfo;
    }

    public JSONArray getExitPushInfo() {
        return sExitPushInfo;
    }
}
