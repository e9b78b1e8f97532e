/*
 * Shared helper that posts to a URL through BHttpUtil and turns the response data into the
 * requested type before calling the caller's UnionCallBack. getShareInfo uses it for share config
 * parsed into ShareBean. Errors from BHttpUtil go to onFailure unchanged.
 */
package com.velvonex.core.httpServer;

import com.google.gson.Gson;
import com.velvonex.core.common.constants.Url;
import com.velvonex.core.interfaces.UnionCallBack;
import com.velvonex.core.server.share.ShareBean;
import com.velvonex.core.utils.BCallback;
import com.velvonex.core.utils.BHttpUtil;

import java.util.Map;

/**
 * 请求服务器，并把返回的 data 解析成需要的类型交给回调
 */
public class NewAccountHttpHelper {

    private static NewAccountHttpHelper sInstance;

    private final Gson mGson = new Gson();

    public static synchronized NewAccountHttpHelper getInstance() {
        if (sInstance == null) {
            sInstance = new NewAccountHttpHelper();
        }
        return sInstance;
    }

    public void getShareInfo(Map<String, Object> map, UnionCallBack<ShareBean> callBack) {
        post(Url.GET_SHARE_CONFIG, map, ShareBean.class, callBack);
    }

    /**
     * type 为 String 时交出 data 的原文，否则用 Gson 解析
     */
    public <T> void post(String url, Map<String, Object> params, Class<T> type, UnionCallBack<T> callBack) {
        BHttpUtil.getInstance().post(url, params, new BCallback() {
            @Override
            public void onSuccess(String data) {
                // For String.class the raw text is passed through, since Gson would expect a JSON
                // string literal. For other types Gson parses it, and malformed JSON throws inside
                // this success handler instead of reaching callBack.onFailure.
                callBack.onSuccess(type == String.class ? type.cast(data) : mGson.fromJson(data, type));
            }

            @Override
            public void onFailure(String msg) {
                callBack.onFailure(msg);
            }
        });
    }
}
