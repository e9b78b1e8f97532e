/*
 * Calls the game makes into the SDK: set the logout callback, init, login, pay, logout, upload
 * role data and exit. Login results arrive as LoginResponse through the login callback, and
 * onLoginRsp takes the resulting user info.
 */
package com.velvonex.core.interfaces;

import android.app.Activity;
import android.content.Context;

import com.velvonex.core.common.bean.PayInfo;
import com.velvonex.core.common.bean.UnionUserInfo;
import com.velvonex.core.server.login.LoginResponse;

import org.json.JSONObject;

/**
 * 提供给游戏的接口
 */
public interface IUnionSdk {

    void setLogoutCallBack(UnionCallBack callBack);

    void init(Context context, UnionCallBack callback);

    void login(Context context, UnionCallBack<LoginResponse> loginCallback);

    void onLoginRsp(Context context, UnionUserInfo userInfo);

    /**
     * Varargs, so the game may call logout with or without a callback.
     */
    void logout(Context context, UnionCallBack... callBack);

    /**
     * Role data arrives as a JSONObject from the game's activity.
     */
    void uploadUserData(Activity context, JSONObject jsonObject);

    void pay(Context context, PayInfo payInfo, UnionCallBack callBack);

    void exit(Context context, ExitCallBack callBack);
}
