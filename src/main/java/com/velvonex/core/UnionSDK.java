/*
 * Acts as the single entry point the host game uses to initialise the SDK, log in or switch
 * accounts, log out, pay, exit and report roles, and it forwards the game Activity's lifecycle
 * events. init stores the context, builds the user-center adapter and starts two asynchronous
 * tasks: skin bundle loading and a transfer-app-id check. login waits for skin loading to finish.
 * It then either opens the transfer UI when pending LoginInfo exists, or shows the notice first
 * and then calls LogicAction.login. The static inner callbacks keep the game's callbacks so later
 * steps can report results, setLogoutCallBack must run before init, and onLoginRsp stores the user
 * that pay requires.
 */
package com.velvonex.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.velvonex.core.action.LogicAction;
import com.velvonex.core.action.UiAction;
import com.velvonex.core.action.VerifyAction;
import com.velvonex.core.adapter.UserCenterAdapter;
import com.velvonex.core.client.UserCenterChromeClient;
import com.velvonex.core.common.analysis.AnalysisManager;
import com.velvonex.core.common.analysis.OurAnalysisManager;
import com.velvonex.core.common.bean.DeviceInfo;
import com.velvonex.core.common.bean.JhGameInfo;
import com.velvonex.core.common.bean.LoginInfo;
import com.velvonex.core.common.bean.PayInfo;
import com.velvonex.core.common.bean.SdkInfo;
import com.velvonex.core.common.bean.UnionUserInfo;
import com.velvonex.core.db.UserDao;
import com.velvonex.core.httpServer.NewAccountHttpHelper;
import com.velvonex.core.interfaces.ExitCallBack;
import com.velvonex.core.interfaces.IActivityLifecycle;
import com.velvonex.core.interfaces.IUnionSdk;
import com.velvonex.core.interfaces.UnionCallBack;
import com.velvonex.core.react.BundleManager;
import com.velvonex.core.react.NativeLogic;
import com.velvonex.core.react.view.CustomToast;
import com.velvonex.core.server.account.TransformManager;
import com.velvonex.core.server.login.LoginManager;
import com.velvonex.core.server.login.LoginResponse;
import com.velvonex.core.server.observer.EventMessage;
import com.velvonex.core.server.observer.ObserverManager;
import com.velvonex.core.server.pay.PayManager;
import com.velvonex.core.server.push.PushManager;
import com.velvonex.core.server.share.ShareBean;
import com.velvonex.core.utils.LogUtil;
import com.velvonex.core.utils.PreferenceUtil;
import com.velvonex.core.utils.UiUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 初始化
 * 登录、切换账号
 * 退出登录
 * 退出游戏
 * 支付
 */
public class UnionSDK implements IActivityLifecycle, IUnionSdk {

    /**
     * Created lazily on the first getInstance call and reused by every later call.
     */
    private static UnionSDK sInstance;

    // sdk退出登录 回调(和游戏同步)
    public static LogicAction.LogoutInnerCallback sLogoutInnerCallback = null;
    // sdk退出游戏 回调(和游戏同步)
    public static LogicAction.ExitInnerCallback sExitInnerCallback = null;
    // sdk支付 回调(和游戏同步)
    public static PayManager.PayInnerCallback sPayInnerCallback = null;
    // sdk登录 回调(和游戏同步)
    public static LoginManager.LoginInnerCallback sLoginInnerCallback = null;

    /**
     * Set in init and cleared in onDestroy; reLogin, onActivityResult and the share-info
     * preference writes use it.
     */
    public Context mContext;

    /**
     * Built in the constructor; the init, logout and exit inner callbacks are inner-class
     * instances of this object.
     */
    private LogicAction mLogicAction;
    /**
     * Created in init, so it stays null before init; the float window, activity-result, release
     * and loop calls check it for null first.
     */
    private UserCenterAdapter mUserCenterAdpater;
    /**
     * Obtained in init; onActivityResult calls it without a null check, so init must have run
     * before any activity result arrives.
     */
    private UserCenterChromeClient userCenterChromeClient;

    /**
     * Set only by onLoginRsp. While it is null, pay fails with a please-login message,
     * uploadUserData skips the role upload and getGameShareInfo cannot build its request.
     */
    private UnionUserInfo mUserInfo; // 登录成功的用户信息

    /**
     * Set by onLoginRsp or setSecondLoginSuc and cleared by onInnerRelease; showFloatWindow needs
     * it together with the is_login preference.
     */
    private boolean mSecondLoginSuc = false;


    private UnionSDK() {
        mLogicAction = new LogicAction();
    }

    /**
     * Not synchronized, so the first call is expected to come from a single thread.
     */
    public static UnionSDK getInstance() {
        if (sInstance == null) {
            sInstance = new UnionSDK();
        }
        return sInstance;
    }

    /**
     * Must be called before init, because init fails with a message asking for this order while
     * sLogoutInnerCallback is null; logout later reports through the wrapper stored here.
     */
    @Override
    public void setLogoutCallBack(UnionCallBack callBack) {
        LogUtil.d("UnionSDK setLogoutCallBack");
        if (callBack == null) {
            String message = "UnionSDK logout fail,UnionCallBack can not be null";
            throw new RuntimeException(message);
        }

        sLogoutInnerCallback = mLogicAction.new LogoutInnerCallback(callBack);
    }

    /**
     * A null callback throws, while a null context or a missing logout callback is reported
     * through the init callback's onFailure and stops the method before any state is set.
     */
    @Override
    public void init(Context context, UnionCallBack callback) {
        LogUtil.d("UnionSDK init");

        LogicAction.InitInnerCallback initInnerCallback = mLogicAction.new InitInnerCallback(callback);
        if (callback == null) {
            String message = "UnionSDK init fail,UnionCallBack can not be null";
            throw new RuntimeException(message);
        }

        if (context == null) {
            String message = "UnionSDK init fail,context can not be null";
            LogUtil.e(message);

            initInnerCallback.onFailure(message);
            return;
        }

        if (sLogoutInnerCallback == null) {
            String message = "UnionSDK init fail,請把setLogoutCallBack放在init接口前調用";
            LogUtil.e(message);

            initInnerCallback.onFailure(message);
            return;
        }

        // LogicAction receives the wrapped callback and reports the init result through it; the
        // fields below are assigned after this call.
        mLogicAction.init(context, initInnerCallback);

        mContext = context;
        mUserCenterAdpater = new UserCenterAdapter(context);
        userCenterChromeClient = UserCenterChromeClient.getInstance(context);

        // The progress dialog stays up until the bundle manager reports back, when skinLoadFinish
        // hides it.
        UiUtil.showProgressDialog(mContext);
        // 初始化皮肤框架管理器
        BundleManager.getInstance().init(context, new UnionCallBack<String>() {
            @Override
            public void onSuccess(String bundlePath) {
                // Marking completion on success as well as on failure means a login that is
                // waiting is released even if the skin fails to load.
                mSkinLoadComplete = true;
                skinLoadFinish();
            }

            @Override
            public void onFailure(String message) {
                mSkinLoadComplete = true;
                skinLoadFinish();
            }
        });

        // 验证账号信息 和 游戏信息
        TransformManager.verifyTransferAppId(context, new UnionCallBack<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                // A non-null LoginInfo sends the next login into the account-transfer UI instead
                // of a normal login.
                mLoginInfo = loginInfo;
            }

            @Override
            public void onFailure(String message) {
                LogUtil.d("verifyTransferAppId:" + message);
                // Clearing the value makes login take the normal reLogin path.
                mLoginInfo = null;
            }
        });

        VerifyAction.verifySign(context);
    }


    /**
     * Stays false until the bundle callback from init fires; onInnerRelease sets it back to false.
     */
    private boolean mSkinLoadComplete = false;
    /**
     * Records a login call that arrived before skin loading finished, so that skinLoadFinish can
     * run it exactly once.
     */
    private boolean mLoginNotConsume = false;


    /**
     * 皮肤资源处理完成后的操作
     */
    private void skinLoadFinish() {
        UiUtil.hideProgressDialog(mContext);
        // The flag is cleared before loginOrTransform runs, so a second bundle callback does not
        // start a second login.
        if (mLoginNotConsume) {
            mLoginNotConsume = false;
            loginOrTransform();
        }
    }

    private LoginInfo mLoginInfo = null;

    @Override
    public void login(Context context, UnionCallBack<LoginResponse> loginCallback) {
        LogUtil.d("UnionSDK login");

        // Each login call replaces the stored callback, so only the most recent caller receives
        // the result.
        sLoginInnerCallback = LoginManager.getInstance().new LoginInnerCallback(loginCallback);
        if (loginCallback == null) {
            throw new RuntimeException("UnionCallBack<LoginResponse> can not be null.");
        }

        // 检测参数
        if (context == null) {
            String message = "UnionSDK login fail,context can not be null";
            LogUtil.e(message);
            sLoginInnerCallback.onFailure(message);
            return;
        }

        // For example, if the game calls login at startup while the bundle is still loading, the
        // flag is set and the method returns. When the bundle callback fires, skinLoadFinish
        // clears the flag and calls loginOrTransform once.
        if (!mSkinLoadComplete) { // 如果SDK皮肤还没加载完成 -> game调用登录，需要等待SDK处理完了皮肤后，才进行下一步流程操作（调用登录接口、切换账号需要判断，游戏加载快于SDK的情况）
            mLoginNotConsume = true;
            return;
        }
        loginOrTransform();
    }

    private void loginOrTransform() {
        if (mLoginInfo == null) { // 没有待切换的登录信息
            reLogin();
        } else { // 有待切换的登录信息，进入切换账号
            transformAccount();
        }
    }

    private void transformAccount() {
        // Passes the LoginInfo captured by the transfer-app-id check in init.
        new UiAction().invokeTransferUI(mContext, mLoginInfo);
    }

    /**
     * 有公告且未展示时先展示公告，否则直接登录
     */
    public void reLogin() {
        // A new PushManager is created on each call; notice text that is null or empty skips
        // straight to login.
        PushManager pushManager = new PushManager();
        if (pushManager.getNoticeInfo() != null && pushManager.getNoticeInfo().length() > 0) {
            if (PushManager.sNoticeShowed == false) {
                // The notice opens with NOTICE_REQUEST_CODE, and onActivityResult starts the login
                // when the notice returns RESULT_OK.
                mLogicAction.notice(mContext, LogicAction.NOTICE_REQUEST_CODE);
            } else {
                mLogicAction.login(mContext, sLoginInnerCallback);
            }
        } else {
            mLogicAction.login(mContext, sLoginInnerCallback);
        }
    }


    /**
     * 登录成功后，进入SDK操作
     */
    @Override
    public void onLoginRsp(Context context, UnionUserInfo userInfo) {
        LogUtil.d("UnionSDK onLoginRsp");

        LogUtil.d("UnionSDK UnionUserInfo = " + userInfo);

        // 获取当前登录中的用户名密码
        userInfo.setUnion_user_account(UserDao.getInstance(context.getApplicationContext()).findPassword("cur"));

        mUserCenterAdpater.setUserInfo(userInfo);

        mUserInfo = userInfo;

        if (!PushManager.sNoticeShowed) {
            LogUtil.d("UnionSDK onLoginRsp  ： notice");
            // Request code 0 here does not match NOTICE_REQUEST_CODE, so closing this notice does
            // not trigger another login.
            mLogicAction.notice(context, 0);
        }

        // 上报设备、应用信息
        OurAnalysisManager.uploadDeviceAppInfo(context, userInfo.getAccess_token());

        NativeLogic.getInstance().onLoginResp(userInfo.getAccess_token());

        // 清空临时登录的用户信息
        mLoginInfo = null;
        mSecondLoginSuc = true;
        LogUtil.d("UnionSDK onLoginRsp   mSecondLoginSuc  = " + mSecondLoginSuc);
        // The float window appears only if the is_login preference is also true; mSecondLoginSuc
        // alone is not enough.
        showFloatWindow(context);
        AnalysisManager.newInstance().login("heima");

        // 获取分享信息
        getGameShareInfo();
    }

    /**
     * 退出登录
     */
    @Override
    public void logout(Context context, UnionCallBack... callBack) {

        // The result goes to the callback registered by setLogoutCallBack, and the float window is
        // hidden right away.
        mLogicAction.logout(context, sLogoutInnerCallback);
        hideFloatWindow();
    }

    @Override
    public void uploadUserData(Activity context, JSONObject jsonObject) {
        // 角色上报
        if (jsonObject != null) {
            // Reports whose action value is 4 are ignored; optString turns missing keys into empty
            // strings instead of throwing.
            if (jsonObject.optInt("action") == 4) {
                return;
            }
            JhGameInfo jhGameInfo = new JhGameInfo();
            LogUtil.d("" + jsonObject);
            jhGameInfo.setRole_id(jsonObject.optString("roleID"));
            jhGameInfo.setRole_level(jsonObject.optString("roleLevel"));
            jhGameInfo.setRole_name(jsonObject.optString("roleName"));
            jhGameInfo.setServer_id(jsonObject.optString("serverID"));
            jhGameInfo.setServer_name(jsonObject.optString("serverName"));
            LogUtil.d("jhGameInfo:" + jhGameInfo.toString());
            // The role is stored on SdkInfo even before login, but it is only uploaded once a user
            // is logged in.
            SdkInfo.getInstance().setRoleInfo(jhGameInfo);
            if (mUserInfo != null) OurAnalysisManager.uploadRoleInfo(mUserInfo.getUnion_user_id(), mUserInfo.getAccess_token());

        }
    }

    @Override
    public void pay(Context context, PayInfo payInfo, UnionCallBack callBack) {
        LogUtil.d("UnionSDK pay");
        LogUtil.d("setUserInfo = "+mUserInfo);
        LogUtil.d("payInfo = "+payInfo);

        // Like login, each pay call replaces the shared pay callback, so only the latest caller
        // gets the result.
        sPayInnerCallback = new PayManager.PayInnerCallback(callBack);

        if (callBack == null) {
            String message = "UnionSDK pay fail,UnionCallBack can not be null";
            throw new RuntimeException(message);
        }

        // 检测参数
        if (context == null) {
            String message = "UnionSDK pay fail,context can not be null";
            LogUtil.e(message);

            sPayInnerCallback.onFailure(message);
            return;
        }
        // Payment needs the user stored by onLoginRsp, so a pay call made before login fails here.
        if (mUserInfo == null) { // 未登录
            sPayInnerCallback.onFailure("UnionSDK pay fail,please login first");
            return;
        }

        ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_pay_invoke_action_client", context));

        // 检查支付参数是否为空（仅记录日志）
        Class<? extends PayInfo> payInfoClass = payInfo.getClass();
        // The check only logs: every declared field except union_extend and pay_type is logged if
        // it is null or an Integer equal to 0, and payment goes ahead anyway. For example, an
        // Integer field holding 0 logs "<name> can not be 0".
        Field[] payInfoFields = payInfoClass.getDeclaredFields();
        for (Field f : payInfoFields) {
            f.setAccessible(true);
            try {
                if (!f.getName().equals("union_extend")&&!f.getName().equals("pay_type")) {
                    if (f.get(payInfo) == null) {
                        String message = f.getName() + " can not be " + f.get(payInfo);
                        LogUtil.e(message);
                    } else if (f.get(payInfo).getClass().getName().equals("java.lang.Integer") && (int) f.get(payInfo) == 0) {
                        String message = f.getName() + " can not be " + f.get(payInfo);
                        LogUtil.e(message);
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // 检查用户信息是否为空（仅记录日志）
        Class<? extends UnionUserInfo> userInfoClass = mUserInfo.getClass();
        // Same log-only check on the user: every declared field except union_app_id and
        // union_channel is logged if it is null, and zero values are not checked.
        Field[] userInfoFields = userInfoClass.getDeclaredFields();
        for (Field f : userInfoFields) {
            f.setAccessible(true);
            try {
                if (!f.getName().equals("union_app_id")&&!f.getName().equals("union_channel")) {
                    if (f.get(mUserInfo) == null) {
                        String message = f.getName() + " can not be " + f.get(mUserInfo);
                        LogUtil.e(message);
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // Role info is uploaded again after each pay request, using the logged-in user's id and
        // token.
        mLogicAction.pay(context, mUserInfo, payInfo);
        OurAnalysisManager.uploadRoleInfo(mUserInfo.getUnion_user_id(), mUserInfo.getAccess_token());
    }

    /**
     * 退出游戏
     */
    @Override
    public void exit(Context context, ExitCallBack callBack) {
        LogUtil.d("UnionSDK exit");

        // A null context does not fail: it calls onContinueGame, so the game keeps running instead
        // of exiting.
        sExitInnerCallback = mLogicAction.new ExitInnerCallback(callBack);
        if (callBack == null) {
            String message = "UnionSDK exit fail,UnionCallBack can not be null";
            throw new RuntimeException(message);
        }

        // 检测参数
        if (context == null) {
            String message = "UnionSDK exit fail,context can not be null";
            LogUtil.e(message);

            sExitInnerCallback.onContinueGame();
            return;
        }

        mLogicAction.exit(context);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        LogUtil.d("UnionSDK onCreate");
        // Observers receive a numeric event code along with the activity; onPause and onResume
        // send their own codes.
        ObserverManager.getInstance().notifyObservers(new EventMessage(Integer.valueOf(501), activity));

    }

    @Override
    public void onStart(Activity activity) {
        LogUtil.d("UnionSDK onStart");

    }

    @Override
    public void onResume(Activity activity) {
        LogUtil.d("UnionSDK onResume");
        // Resuming shows the float window again if the user is logged in, which undoes the hide
        // done in onPause.
        showFloatWindow(activity);
        ObserverManager.getInstance().notifyObservers(new EventMessage(Integer.valueOf(503), activity));
        // Broadcasts a fixed action string so other receivers can follow the game's resume;
        // onPause and onStop send matching actions.
        activity.sendBroadcast(new Intent().setAction("com.dalan.onResume"));
        AnalysisManager.newInstance().onResume(activity);
    }

    /**
     * 显示用户中心悬浮窗
     *
     */
    private void showFloatWindow(Context activity) {
        boolean isLogin = PreferenceUtil.getBoolean(activity, "is_login");
        LogUtil.d("innerLogin:" + isLogin + ",mSecondLoginSuc:" + mSecondLoginSuc+" mUserCenterAdpater = "+mUserCenterAdpater);
        if (isLogin && mSecondLoginSuc &&mUserCenterAdpater != null) {
            mUserCenterAdpater.showFloatWindow();
        }
    }

    /**
     * 隐藏用户中心悬浮窗
     */
    public void hideFloatWindow() {
        if (mUserCenterAdpater != null) {
            mUserCenterAdpater.hideFloatWindow();
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtil.d("onWindowFocusChanged");
    }

    @Override
    public void onPause(Activity activity) {
        LogUtil.d("UnionSDK onPause");
        // The window is hidden and any toast is cancelled while the game is in the background.
        if (mUserCenterAdpater != null) {
            mUserCenterAdpater.hideFloatWindow();
        }
        ObserverManager.getInstance().notifyObservers(new EventMessage(Integer.valueOf(502), activity));
        activity.sendBroadcast(new Intent().setAction("com.dalan.onPause"));
        AnalysisManager.newInstance().onPause(activity);
        CustomToast.getInstance().cancelToast();
    }

    @Override
    public void onStop(Activity activity) {
        LogUtil.d("UnionSDK onStop");
        activity.sendBroadcast(new Intent().setAction("com.dalan.onStop"));
    }

    @Override
    public void onDestroy(Activity activity) {
        LogUtil.d("UnionSDK onDestroy");

        // Resets the login preference, so the float window stays hidden after the next start until
        // login sets it again.
        PreferenceUtil.putBoolean(activity.getApplicationContext(), "is_login", false);

        // 在activity.onDestroy()方法中回调
        sLogoutInnerCallback = null;

        mContext = null;

        if (mUserCenterAdpater != null) {
            mUserCenterAdpater.release();
        }

        DeviceInfo.getInstance().onDestroy(activity);
        CustomToast.getInstance().release();
    }

    @Override
    public void onRestart(Activity activity) {
        LogUtil.d("UnionSDK onRestart");

    }

    /**
     * 当游戏Activity接收到onActivityResult回调的时候调用
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("UnionSDK onActivityResult");

        // The adapter sees every result first; only the notice request code is handled here
        // directly.
        if (mUserCenterAdpater != null) {
            mUserCenterAdpater.onActivityResult(requestCode, resultCode, data);
        }

        // 公告关闭后进入登录
        if (requestCode == LogicAction.NOTICE_REQUEST_CODE) {
            // The login starts only when the notice is closed with RESULT_OK; any other result
            // leaves the game without a login call.
            if (resultCode == Activity.RESULT_OK) {
                mLogicAction.login(mContext, sLoginInnerCallback);
            }
        }
        userCenterChromeClient.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 重置轮询
     */
    public void resetLoop(int polling) {
        // Does nothing before init, because the adapter does not exist yet.
        if (mUserCenterAdpater != null) {
            mUserCenterAdpater.resetLoop(polling);
        }
    }

    /**
     * 切换账号内部回调(登录完成,SDK退出登录、退出游戏操作)
     */
    public void onInnerRelease() {
        mSkinLoadComplete = false;
        mLoginNotConsume = false;
        mSecondLoginSuc = false;
        PushManager.sNoticeShowed = false;
    }

    public UnionUserInfo getUserInfo() {
        return mUserInfo;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Lets other classes set the flag that showFloatWindow checks, without going through
     * onLoginRsp.
     */
    public void setSecondLoginSuc(boolean isLogin){
        mSecondLoginSuc = isLogin;
    }


    /**
     * The request sends the user id and the current time in whole seconds, so 1700000000123 ms is
     * sent as 1700000000.
     */
    public void getGameShareInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("share_user_id", mUserInfo.getUnion_user_id());
        map.put("share_time", System.currentTimeMillis() / 1000);
        NewAccountHttpHelper.getInstance().getShareInfo(map, new UnionCallBack<ShareBean>() {
            @Override
            public void onSuccess(ShareBean shareBean) {
                // Saves one string built as game name, a comma, the content, a click label, then
                // the URL with uid, cid and gid query parameters added.
                if (shareBean != null && shareBean.getShare_url() != null && !TextUtils.isEmpty(shareBean.getShare_url())){
                    LogUtil.d("分享信息 = "+shareBean.getGame_name()+","+shareBean.getContent()+"点击："+shareBean.getShare_url()+"?uid="+mUserInfo.getUnion_user_id()+"&cid="+shareBean.getId()+"&gid="+SdkInfo.getInstance().getAppId());
                    PreferenceUtil.putString(mContext, "shareInfo", shareBean.getGame_name()+","+shareBean.getContent()+"点击："+shareBean.getShare_url()+"?uid="+mUserInfo.getUnion_user_id()+"&cid="+shareBean.getId()+"&gid="+SdkInfo.getInstance().getAppId());
                }else{
                    // An empty string is stored when the response has no share URL, so an old
                    // share text is not kept.
                    PreferenceUtil.putString(mContext, "shareInfo", "");
                }
            }

            @Override
            public void onFailure(String message) {
                LogUtil.d("获取分享配置失败 msg = "+message);
                // A failed request also clears the stored share text.
                PreferenceUtil.putString(mContext, "shareInfo", "");
            }
        });
    }
}
