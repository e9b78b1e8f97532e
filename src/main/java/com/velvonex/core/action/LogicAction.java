/*
 * Runs the SDK's init, login, logout, pay and exit flows, handing every page or service call to
 * the one UiAction it holds. Init fills the SdkInfo and DeviceInfo singletons from the given
 * context, requests push info and starts the service, and only then reports success to the game's
 * callback. The inner callback classes wrap callbacks from the game: failures are logged before
 * being passed on, and an exit stops the service and releases SDK state before the game's own
 * onExit runs.
 */
package com.velvonex.core.action;

import android.content.Context;
import android.text.TextUtils;

import com.velvonex.core.UnionSDK;
import com.velvonex.core.common.bean.DeviceInfo;
import com.velvonex.core.common.bean.PayInfo;
import com.velvonex.core.common.bean.SdkInfo;
import com.velvonex.core.common.bean.UnionUserInfo;
import com.velvonex.core.interfaces.ExitCallBack;
import com.velvonex.core.interfaces.UnionCallBack;
import com.velvonex.core.server.push.PushManager;
import com.velvonex.core.utils.LogUtil;
import com.velvonex.core.utils.PreferenceUtil;

/**
 * 初始化、登录、退出登录、支付、退出游戏的逻辑
 */
public class LogicAction {

    /**
     * Request code passed to notice(); it is forwarded unchanged to the notice page.
     */
    public static final int NOTICE_REQUEST_CODE = 1001;

    private final UiAction mUiAction = new UiAction();

    public void init(Context context, UnionCallBack callback) {
        SdkInfo.getInstance().init(context);
        DeviceInfo.getInstance().init(context);
        PushManager.requestPushInfo();
        mUiAction.startService(context);
        callback.onSuccess("init success");
    }

    public void notice(Context context, int requestCode) {
        mUiAction.invokeGameNotice(context, requestCode);
    }

    public void login(Context context, UnionCallBack callback) {
        // Only a failure to open the page is reported here; this method makes no success call on
        // callback.
        if (!mUiAction.invokeMain(context, null)) {
            callback.onFailure("UnionSDK login fail,can not open the login page");
        }
    }

    public void logout(Context context, UnionCallBack callback) {
        // Logout only writes false to the "is_login" preference, and a null callback is allowed.
        PreferenceUtil.putBoolean(context, "is_login", false);
        if (callback != null) {
            callback.onSuccess("logout success");
        }
    }

    public void pay(Context context, UnionUserInfo userInfo, PayInfo payInfo) {
        // TextUtils.isEmpty treats null and "" alike, so either opens the original pay page
        // through IReflex; any other pay_type goes to invokeNewPay, which is found by name through
        // reflection.
        if (TextUtils.isEmpty(payInfo.getPay_type())) {
            mUiAction.invokePay(context, userInfo, payInfo);
        } else {
            mUiAction.invokeNewPay(context, userInfo, payInfo);
        }
    }

    public void exit(Context context) {
        mUiAction.invokeExit(context);
    }

    /**
     * 把结果交给游戏的回调
     */
    public class InitInnerCallback implements UnionCallBack {

        private final UnionCallBack mCallBack;

        public InitInnerCallback(UnionCallBack callBack) {
            mCallBack = callBack;
        }

        @Override
        public void onSuccess(Object o) {
            mCallBack.onSuccess(o);
        }

        @Override
        public void onFailure(String message) {
            LogUtil.d("callback onFailure: " + message);
            mCallBack.onFailure(message);
        }
    }

    /**
     * Adds nothing to InitInnerCallback; failures are logged and both results go to the wrapped
     * callback.
     */
    public class LogoutInnerCallback extends InitInnerCallback {

        public LogoutInnerCallback(UnionCallBack callBack) {
            super(callBack);
        }
    }

    /**
     * Wraps the game's exit callback so that SDK cleanup happens when the player chooses to exit.
     */
    public class ExitInnerCallback implements ExitCallBack {

        private final ExitCallBack mCallBack;

        public ExitInnerCallback(ExitCallBack callBack) {
            mCallBack = callBack;
        }

        @Override
        public void onContinueGame() {
            mCallBack.onContinueGame();
        }

        @Override
        public void onExit() {
            // 退出游戏前停止分析服务
            mUiAction.stopService(UnionSDK.getInstance().getContext());
            // The service is stopped with UnionSDK's context before onInnerRelease is called, and
            // the game's onExit comes last.
            UnionSDK.getInstance().onInnerRelease();
            mCallBack.onExit();
        }
    }
}
