/*
 * Builds the parameter maps for the account endpoints and posts them through the shared
 * NewAccountHttpHelper. The helper parses each reply into the requested class and hands it to the
 * caller's callback. Only login adds side effects: it caches the entered UserInfo first, and on
 * success it saves the account and registers the login activity with LoginManager before the
 * caller hears back.
 */
package com.velvonex.core.server.account;

import android.app.Activity;

import com.velvonex.core.common.bean.UserInfo;
import com.velvonex.core.common.constants.Url;
import com.velvonex.core.httpServer.NewAccountHttpHelper;
import com.velvonex.core.interfaces.UnionCallBack;
import com.velvonex.core.server.login.LoginManager;
import com.velvonex.core.server.login.LoginResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号相关接口：登录、注册、验证码、绑定手机、找回密码
 */
public class NewAccountManager {

    /**
     * One helper instance, captured at class load and shared by every request here.
     */
    private static final NewAccountHttpHelper sHttp = NewAccountHttpHelper.getInstance();

    /**
     * 账号密码或自动登录，成功后保存账号，登录页面交给 LoginManager
     */
    public void login(Activity activity, UserInfo userInfo, int loginType, UnionCallBack<LoginResponse> callBack) {
        // Caches the entered account before the request, so it is set whether the login later
        // succeeds or fails.
        VariableStatusCache.getInstance().setTempAccountInfo(userInfo);
        Map<String, Object> params = new HashMap<>();
        params.put("union_user_account", userInfo.getUserAccount());
        params.put("union_password", userInfo.getPassword());
        params.put("auto_login_token", userInfo.getAutoToken());
        params.put("is_auto", userInfo.getIsAuto());
        params.put("is_first_in", userInfo.getIsFirstIn());
        params.put("page_tag", userInfo.getPageTag());
        params.put("login_type", loginType);
        // The account, password and auto-login token are all sent; each UserInfo getter is used as
        // is.
        sHttp.post(Url.OAUTH_NEW_LOGIN_URL, params, LoginResponse.class, new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                // The account name and token come from the server response, but the password comes
                // from the caller's input, because the response carries none.
                LoginManager.saveAccount(activity, loginResponse.getUnionUserAccount(), userInfo.getPassword(), loginResponse.getAutoLoginToken());
                // Registers the page with LoginManager, so a later LoginInnerCallback success can
                // finish it.
                LoginManager.getInstance().setActivity(activity);
                // Saving happens before the caller's callback, so the caller already sees the
                // stored account.
                callBack.onSuccess(loginResponse);
            }

            @Override
            public void onFailure(String message) {
                callBack.onFailure(message);
            }
        });
    }

    /**
     * Flags are sent as strings, unlike login, which sends them through UserInfo getters. Success
     * data reaches callBack as String text.
     */
    public static void register(String account, String password, String isFirstIn, String isFastRegister, UnionCallBack callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("union_user_account", account);
        params.put("union_password", password);
        params.put("is_first_in", isFirstIn);
        params.put("is_fast_register", isFastRegister);
        sHttp.post(Url.OAUTH_REGISTER, params, String.class, callBack);
    }

    /**
     * Sends the verify code together with the auto-login token for the account being bound.
     */
    public static void bindTel(String account, String telNum, String verifyCode, String token, UnionCallBack callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("union_user_account", account);
        params.put("tel_num", telNum);
        params.put("verify_code", verifyCode);
        params.put("auto_login_token", token);
        sHttp.post(Url.OAUTH_BIND_TEL, params, String.class, callBack);
    }

    /**
     * The type string is passed to the server unchanged; this class does not interpret it.
     */
    public static void requestVerifyCode(String telNum, String type, UnionCallBack callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("tel_num", telNum);
        params.put("type", type);
        sHttp.post(Url.OAUTH_GET_VERIFY_CODE, params, String.class, callBack);
    }

    /**
     * 成功时回调是否已绑定手机
     */
    public static void checkBindTel(String account, String token, UnionCallBack<Boolean> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("union_user_account", account);
        params.put("auto_login_token", token);
        sHttp.post(Url.OAUTH_CHECK_BIND_TEL, params, Boolean.class, callBack);
    }

    public static void forgetPassword(String telNum, String password, String verifyCode, UnionCallBack callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("tel_num", telNum);
        params.put("union_password", password);
        params.put("verify_code", verifyCode);
        sHttp.post(Url.OAUTH_FORGET_PASSWORD, params, String.class, callBack);
    }

    /**
     * One SMS endpoint either logs the phone in or registers it, and answers with the same
     * LoginResponse as login. No account is saved here.
     */
    public static void registerOrLoginByTelAndVerifyCode(String telNum, String verifyCode, String isFirstIn, UnionCallBack<LoginResponse> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("tel_num", telNum);
        params.put("verify_code", verifyCode);
        params.put("is_first_in", isFirstIn);
        sHttp.post(Url.OAUTH_LOGIN_SMS_NEW_URL, params, LoginResponse.class, callBack);
    }

    /**
     * An instance method, unlike its static neighbours, so it needs a NewAccountManager object.
     */
    public void verifyPhoneDuplicate(String telNum, UnionCallBack callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("tel_num", telNum);
        sHttp.post(Url.OAUTH_VERIFY_PHONE_URL, params, String.class, callBack);
    }
}
