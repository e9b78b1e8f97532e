/*
 * Handles what follows a login. Static helpers read the first-entry flag and save accounts. The
 * singleton keeps the login page activity so that LoginInnerCallback can finish it once a login
 * succeeds. LoginInnerCallback records the status preferences, hands a UnionUserInfo to UnionSDK,
 * closes the page, and only then calls the game's callback.
 */
package com.velvonex.core.server.login;

import android.app.Activity;
import android.content.Context;

import com.velvonex.core.UnionApplication;
import com.velvonex.core.UnionSDK;
import com.velvonex.core.common.bean.SdkInfo;
import com.velvonex.core.common.bean.UnionUserInfo;
import com.velvonex.core.db.UserDao;
import com.velvonex.core.interfaces.UnionCallBack;
import com.velvonex.core.utils.LogUtil;
import com.velvonex.core.utils.PreferenceUtil;

/**
 * 登录结果的处理
 */
public class LoginManager {

    /**
     * Preference key shared with RNBridgeModule.resetFirstIn, which writes false under it.
     */
    public static final String FIRST_IN = "is_first_in";

    private static LoginManager sInstance;

    // 登录页面，登录成功后关闭
    private Activity mActivity;

    public static LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public static boolean isFirstIn(Context context) {
        // Defaults to true, so a fresh install counts as a first entry until something stores
        // false.
        return PreferenceUtil.getBoolean(context, FIRST_IN, true);
    }

    /**
     * 保存账号，并把 "cur" 指向它
     */
    public static void saveAccount(Context context, String account, String password, String token) {
        // Two rows are written: the real account, then a "cur" row whose second field holds the
        // account name and whose token is null.
        UserDao userDao = UserDao.getInstance(context);
        userDao.save(account, password, token);
        userDao.save("cur", account, null);
    }

    /**
     * 登录结果交给游戏
     */
    public class LoginInnerCallback implements UnionCallBack<LoginResponse> {

        private final UnionCallBack<LoginResponse> mCallBack;

        public LoginInnerCallback(UnionCallBack<LoginResponse> callBack) {
            mCallBack = callBack;
        }

        @Override
        public void onSuccess(LoginResponse loginResponse) {
            // Both flags are written before the SDK and the game are told, so any code they run
            // already sees the logged-in state.
            PreferenceUtil.putBoolean(UnionApplication.getContext(), "is_login", true);
            PreferenceUtil.putBoolean(UnionApplication.getContext(), "last_login_status", true);

            UnionUserInfo userInfo = new UnionUserInfo();
            userInfo.setUnion_user_id(loginResponse.getUnionUserId());
            userInfo.setUnion_user_account(loginResponse.getUnionUserAccount());
            userInfo.setAccess_token(loginResponse.getAccessToken());
            userInfo.setUnion_app_id(SdkInfo.getInstance().getAppId());
            userInfo.setUnion_channel(SdkInfo.getInstance().getUnionChannel());
            // The UnionUserInfo combines the response ids and token with the app id and channel
            // from SdkInfo.
            UnionSDK.getInstance().onLoginRsp(UnionSDK.getInstance().getContext(), userInfo);

            // Finishes the page once and clears it, so a second success finds null and closes
            // nothing.
            if (mActivity != null) {
                mActivity.finish();
                mActivity = null;
            }
            mCallBack.onSuccess(loginResponse);
        }

        @Override
        public void onFailure(String message) {
            LogUtil.e("login fail: " + message);
            // Only last_login_status is set to false; is_login is left as it was.
            PreferenceUtil.putBoolean(UnionApplication.getContext(), "last_login_status", false);
            mCallBack.onFailure(message);
        }
    }
}
