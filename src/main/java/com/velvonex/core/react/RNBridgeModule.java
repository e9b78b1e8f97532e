/*
 * Exposes native methods to the React Native login and account pages. Each method marked
 * @ReactMethod is callable from JavaScript under the module name returned by getName, and passes
 * its arguments unchanged to the shared NativeLogic instance. The constructor hands the React
 * context to NativeLogic. closeNotice and resetFirstIn act directly instead of forwarding.
 */
package com.velvonex.core.react;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.velvonex.core.UnionApplication;
import com.velvonex.core.server.login.LoginManager;
import com.velvonex.core.utils.PreferenceUtil;

/**
 * RN 页面调用的原生方法，转给 NativeLogic
 */
public class RNBridgeModule extends ReactContextBaseJavaModule {

    /**
     * Every construction passes its React context to the shared NativeLogic instance before any
     * forwarded call can arrive.
     */
    public RNBridgeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        NativeLogic.getInstance().setReactContext(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript finds this module under this exact string, so renaming it breaks every call
        // from the pages.
        return "RNBridgeModule";
    }

    /**
     * 登录或注册成功后不再是首次进入
     */
    public static void resetFirstIn() {
        // Stores false under LoginManager.FIRST_IN. LoginManager.isFirstIn defaults to true when
        // nothing is stored, so after this call it returns false. Being static and not a
        // @ReactMethod, it is called from native code only.
        PreferenceUtil.putBoolean(UnionApplication.getContext(), LoginManager.FIRST_IN, false);
    }

    /**
     * 公告页关闭：返回 RESULT_OK，游戏在 onActivityResult 中进入登录
     */
    @ReactMethod
    public void closeNotice() {
        // Reads the activity field directly, so NativeLogic must already hold the React page's
        // activity when the notice page calls this.
        Activity activity = NativeLogic.getInstance().mReactActivity;
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    /**
     * React Native allows each Callback passed from JavaScript to be invoked only once, so the
     * NativeLogic method answering it must reply a single time.
     */
    @ReactMethod
    public void autoLogin(Callback callback) {
        NativeLogic.getInstance().autoLogin(callback);
    }

    @ReactMethod
    public void login(ReadableMap map, Callback callback) {
        NativeLogic.getInstance().login(map, callback);
    }

    @ReactMethod
    public void bindTel(ReadableMap map, Callback callback) {
        NativeLogic.getInstance().bindTel(map, callback);
    }

    @ReactMethod
    public void sendMsg(ReadableMap map, Callback callback) {
        NativeLogic.getInstance().sendMsg(map, callback);
    }

    @ReactMethod
    public void askBindPhone(ReadableMap map, Callback callback) {
        NativeLogic.getInstance().askBindPhone(map, callback);
    }

    @ReactMethod
    public void forgetPsd(ReadableMap map, Callback callback) {
        NativeLogic.getInstance().forgetPsd(map, callback);
    }

    @ReactMethod
    public void smsLogin(ReadableMap map, Callback callback) {
        NativeLogic.getInstance().smsLogin(map, callback);
    }

    @ReactMethod
    public void fastRegister(ReadableMap map, Callback callback) {
        NativeLogic.getInstance().fastRegister(map, callback);
    }

    @ReactMethod
    public void getRegisterInfo(Callback callback) {
        NativeLogic.getInstance().getRegisterInfo(callback);
    }

    @ReactMethod
    public void getQrCode(Callback callback) {
        NativeLogic.getInstance().getQrCode(callback);
    }

    @ReactMethod
    public void outLoginSuccess() {
        NativeLogic.getInstance().outLoginSuccess();
    }

    @ReactMethod
    public void screenPage(boolean on) {
        NativeLogic.getInstance().screenPage(on);
    }

    /**
     * Takes the callback first and the current account second, matching the order JavaScript
     * passes them. It forwards to the MainThread-named NativeLogic method rather than a same-named
     * one.
     */
    @ReactMethod
    public void showAccountDialog(Callback callback, String currentAccount) {
        NativeLogic.getInstance().showAccountDialogMainThread(callback, currentAccount);
    }

    @ReactMethod
    public void showPreventToast(int type, int authType, String toastTime) {
        NativeLogic.getInstance().showPreventToast(type, authType, toastTime);
    }

    @ReactMethod
    public void prevent() {
        NativeLogic.getInstance().prevent();
    }

    @ReactMethod
    public void socketClose() {
        NativeLogic.getInstance().socketClose();
    }

    @ReactMethod
    public void intoForeground(boolean foreground) {
        NativeLogic.getInstance().intoForeground(foreground);
    }

    /**
     * JavaScript numbers are converted to int by the bridge, so fractional values are truncated
     * before NativeLogic sees them.
     */
    @ReactMethod
    public void showPreventPage(int loginTime, String preventContent, int stageTag, int authType) {
        NativeLogic.getInstance().showPreventPage(loginTime, preventContent, stageTag, authType);
    }

    @ReactMethod
    public void showRealNamePage(int authType, boolean innerJump) {
        NativeLogic.getInstance().showRealNamePage(authType, innerJump);
    }

    /**
     * Forwards with no arguments. The method name is kept as spelled because JavaScript calls it
     * by that name.
     */
    @ReactMethod
    public void agreeAgentment() {
        NativeLogic.getInstance().agreeAgentment();
    }

    /**
     * Passes the page's flag for whether it can handle a back step itself through to NativeLogic.
     */
    @ReactMethod
    public void canGoBack(boolean canGoBack) {
        NativeLogic.getInstance().canGoBack(canGoBack);
    }

    @ReactMethod
    public void getUserShowName(Callback callback) {
        NativeLogic.getInstance().getUserShowName(callback);
    }

    @ReactMethod
    public void getLoginAccount(Callback callback) {
        NativeLogic.getInstance().getLoginAccount(callback);
    }

    @ReactMethod
    public void setUserShowName(String name) {
        NativeLogic.getInstance().setUserShowName(name);
    }

    @ReactMethod
    public void setLoginAccount(String account) {
        NativeLogic.getInstance().setLoginAccount(account);
    }
}
