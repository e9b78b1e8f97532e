/*
 * Connects React Native login screens to native account services through one shared instance,
 * which init must set up with the host Activity before any login, registration, phone-binding or
 * account-list call runs. Login calls store the JS Callback and start a NewAccountManager request,
 * and the shared loginResponseUnionCallBack answers JS at most once per attempt. That callback
 * also keeps the LoginResponse, whose token later phone calls reuse and which handlerLoginSuc or
 * outLoginSuccess forward to the SDK's inner login callback. The saved-account list is a
 * PopupWindow whose JS callback gets a numeric outcome code. The class also emits device events to
 * JS and opens anti-addiction or real-name screens unless such a screen is already on top of a
 * task.
 */
package com.velvonex.core.react;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.velvonex.core.UnionSDK;
import com.velvonex.core.action.UiAction;
import com.velvonex.core.common.analysis.AnalysisManager;
import com.velvonex.core.common.bean.DeviceInfo;
import com.velvonex.core.common.bean.SdkInfo;
import com.velvonex.core.common.bean.UserInfo;
import com.velvonex.core.db.UserDao;
import com.velvonex.core.interfaces.UnionCallBack;
import com.velvonex.core.react.module.RegisterScreenLogic;
import com.velvonex.core.react.view.AccountAdapter;
import com.velvonex.core.react.view.AddictionToastView;
import com.velvonex.core.server.account.NewAccountManager;
import com.velvonex.core.server.account.VariableStatusCache;
import com.velvonex.core.server.login.LoginManager;
import com.velvonex.core.server.login.LoginResponse;
import com.velvonex.core.server.observer.EventMessage;
import com.velvonex.core.server.observer.ObserverManager;
import com.velvonex.core.utils.DimensionUtil;
import com.velvonex.core.utils.LogUtil;
import com.velvonex.core.utils.PreferenceUtil;
import com.velvonex.core.utils.UiUtil;
import com.velvonex.darkhorse_res.R;

import java.util.List;

/**
 * Only Holder creates the instance, so every field here is state shared by all JS calls; each
 * login-type call resets the callback fields before starting a request.
 */
public class NativeLogic {

    /**
     * Set through setReactContext and used to emit JS events, send the broadcast and query running
     * tasks; socketClose and intoForeground skip emitting while it is null.
     */
    private ReactContext mReactContext;
    /**
     * Intent action broadcast by prevent() just before the SDK logout.
     */
    public static final String REAL_NAME_ACTION = "com_rn_real_name_action";
    Activity mReactActivity;
    /**
     * Last successful login response: bindTel and askBindPhone read its auto-login token, and
     * handlerLoginSuc and outLoginSuccess forward it to mUnionCallBack.
     */
    private LoginResponse mResultResponse;

    private NewAccountManager mAccountManager;
    /**
     * Copied from UnionSDK.sLoginInnerCallback in init; failures reach it at once, while success
     * reaches it only through handlerLoginSuc or outLoginSuccess.
     */
    private UnionCallBack<LoginResponse> mUnionCallBack;
    private UserDao mUserDao;
    /**
     * Set by login() from LoginManager.isFirstIn and reused by smsLogin, so it stays false until
     * login has run once.
     */
    private boolean mIsFirstIn = false;
    private RegisterScreenLogic mRegisterScreenLogic;
    private Callback mRnLoginCallback;  //RN发的登录时的回调
    private String mUserShowName; // 登录的用户名
    private String mLoginAccount;
    /**
     * Guards the stored JS callback, since a React Native Callback may be invoked only once;
     * autoLogin, login and fastRegister reset it to false.
     */
    private boolean mLoginCallbacked; // 登录时回调是否已经回调


    private AccountAdapter accountAdapter;
    private PopupWindow popupWindow;
    /**
     * Screen size is captured once in init and used only to compute the popup's vertical offset.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;

    /**
     * Kept so onConfigurationChanged can rebuild the account popup with the same JS callback.
     */
    private Callback accountDialogCallback;
    /**
     * Account compared with a deleted row to detect that the current user was removed.
     */
    private String currentAccount;

    /**
     * Static flag that init resets to true and canGoBack sets from JS.
     */
    public static boolean sCanGoback = true;


    private NativeLogic() {

    }

    /**
     * Must run before the other methods, which dereference mReactActivity, mUserDao,
     * mAccountManager and mRegisterScreenLogic; calling it again replaces these objects and
     * rereads the inner callback and screen size.
     */
    public void init(Activity activity) {

        mReactActivity = activity;
        mUserDao = UserDao.getInstance(mReactActivity);
        mAccountManager = new NewAccountManager();
        mRegisterScreenLogic = new RegisterScreenLogic(mReactActivity);
        mUnionCallBack = UnionSDK.sLoginInnerCallback;

        screenWidth = DeviceInfo.getInstance().getDeviceWidth();
        screenHeight = DeviceInfo.getInstance().getDeviceHeight();
        sCanGoback = true;
    }


    public void setReactContext(ReactContext reactContext) {
        mReactContext = reactContext;
    }

    public static NativeLogic getInstance() {
        return Holder.holder;
    }

    /**
     * Rebuilds the last session from the database and logs in through the shared callback, which
     * answers JS and hides the progress dialog shown here.
     */
    public void autoLogin(Callback callback) {
        mLoginAccount = "";
        mUserShowName = "";
        mRnLoginCallback = callback;
        mLoginCallbacked = false;
        // The "cur" row holds the current account name, which is then the key for that account's
        // password and token.
        String account = mUserDao.findPassword("cur");
        String password = mUserDao.findPassword(account);
        String token = mUserDao.findToken(account);

        UserInfo userInfo = new UserInfo();
        userInfo.setUserAccount(account);
        userInfo.setPassword(password);
        userInfo.setAutoToken(token);
        userInfo.setIsFirstIn(UserInfo.FALSE);
        // Token login is chosen whenever a token is stored: token "abc" gives isAuto TRUE, while
        // an empty or null token gives FALSE and a password login.
        if (TextUtils.isEmpty(token)) {
            userInfo.setIsAuto(UserInfo.FALSE);
        } else {
            userInfo.setIsAuto(UserInfo.TRUE);
        }

        userInfo.setPageTag(UserInfo.IS_FROM_PAGE_LOGIN);
        UiUtil.showProgressDialog(mReactActivity);
        mAccountManager.login(mReactActivity, userInfo, 1, loginResponseUnionCallBack);

    }

    /**
     * Reads account and password from the JS map, so both keys are expected; the outcome reaches
     * JS through loginResponseUnionCallBack.
     */
    public void login(ReadableMap map, Callback callback) {
        mLoginAccount = "";
        mUserShowName = "";
        UiUtil.showProgressDialog(mReactActivity);
        mRnLoginCallback = callback;
        mLoginCallbacked = false;
        String account = map.getString("account");
        String password = map.getString("password");
        String autoToken = "";
        // Stored in the field so a later smsLogin sends the same first-in flag.
        mIsFirstIn = LoginManager.isFirstIn(mReactActivity);
        String isFirstIn = mIsFirstIn ? UserInfo.TRUE : UserInfo.FALSE;
        UserInfo userInfo = new UserInfo();
        userInfo.setUserAccount(account);
        userInfo.setPassword(password);
        userInfo.setIsFirstIn(isFirstIn);
        userInfo.setIsAuto(UserInfo.FALSE);
        // When the password equals this fixed marker, the stored password replaces it, and token
        // login is used only if a token exists and the stored password is empty, as
        // toRegisterByVerifyCode saves it; token "t1" with stored password "" gives isAuto TRUE,
        // and with stored "p" gives FALSE but still sends the token.
        if (password.equals("······")) {
            autoToken = mUserDao.findToken(account);
            String passwordDb = mUserDao.findPassword(account);
            userInfo.setPassword(passwordDb);
            if (!TextUtils.isEmpty(autoToken) && TextUtils.isEmpty(passwordDb)) {
                userInfo.setIsAuto(UserInfo.TRUE);
            }
        }
        userInfo.setAutoToken(autoToken);
        LogUtil.d("开始登录了..." + userInfo);
        userInfo.setPageTag(UserInfo.IS_FROM_PAGE_LOGIN);
        mAccountManager.login(mReactActivity, userInfo, 1, loginResponseUnionCallBack);

    }

    /**
     * Shared by autoLogin, login and fastRegister; success stores the response and answers JS with
     * code 1, the message and the show name, but does not yet notify the SDK callback.
     */
    private UnionCallBack<LoginResponse> loginResponseUnionCallBack = new UnionCallBack<LoginResponse>() {
        @Override
        public void onSuccess(LoginResponse loginResponse) {
            // Temporary account data is cleared before the response is stored or JS is answered.
            VariableStatusCache.getInstance().clearTempAccountInfo();
            mResultResponse = loginResponse;

            LogUtil.d("原生登录成功：" + loginResponse.getUserShowName());
            if (mRnLoginCallback != null && !mLoginCallbacked) {
                mLoginCallbacked = true;
                mRnLoginCallback.invoke(1, "登录成功", loginResponse.getUserShowName());
            }

            RNBridgeModule.resetFirstIn();
            UiUtil.hideProgressDialog(mReactActivity);
        }

        @Override
        public void onFailure(String msg) {
            // Failures go to the SDK callback before the progress dialog closes and before JS
            // receives code 0 with the message.
            mUnionCallBack.onFailure(msg);

            UiUtil.hideProgressDialog(mReactActivity);

            if (mRnLoginCallback != null && !mLoginCallbacked) {
                mLoginCallbacked = true;
                mRnLoginCallback.invoke(0, msg);
            }
        }
    };

    public void setResultResponse(LoginResponse response) {
        mResultResponse = response;
    }

    /**
     * Forwards the stored response to the SDK callback; it does nothing when no login has
     * succeeded yet.
     */
    private void handlerLoginSuc(boolean showLoginView) {
        if (mResultResponse == null) {
            return;
        }

        if (mUnionCallBack != null) {
            mUnionCallBack.onSuccess(mResultResponse);

        }
    }


    /**
     * Binds a phone with the verify code using the stored login token; JS receives 1 or 0 with the
     * message, and the progress dialog closes on both paths.
     */
    public void bindTel(ReadableMap map, final Callback callback) {
        UiUtil.showProgressDialog(mReactActivity);
        String phone = map.getString("tel_num");
        String account = map.getString("account");
        String verify_code = map.getString("verify_code");
        LogUtil.d("RN调原生的绑定手机：phone" + phone + ",account:" + account);
        NewAccountManager.bindTel(account, phone, verify_code, mResultResponse.getAutoLoginToken(), new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                UiUtil.hideProgressDialog(mReactActivity);
                callback.invoke(1);
            }

            @Override
            public void onFailure(String msg) {
                UiUtil.hideProgressDialog(mReactActivity);
                callback.invoke(0, msg);
            }
        });

    }


    /**
     * Requests a verify code for the phone with the caller's type passed through unchanged; JS
     * receives 1 or 0 with the message.
     */
    public void sendMsg(ReadableMap map, Callback callback) {
        String phone = map.getString("tel_num");
        String type = map.getString("type");
        LogUtil.i("发送验证码... phone" + phone + ",type:" + type);
        NewAccountManager.requestVerifyCode(phone, type, new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                callback.invoke(1);
            }

            @Override
            public void onFailure(String msg) {
                callback.invoke(0, msg);
            }
        });
    }

    /**
     * A true check answers 1 and leaves forwarding the login for a later call; a false result or a
     * failed request answers 0 and forwards the stored login to the SDK callback at once.
     */
    public void askBindPhone(ReadableMap readableMap, Callback callback) {
        String account = readableMap.getString("account");
        LogUtil.d("native : askBindPhone,account->" + account);
        NewAccountManager.checkBindTel(account, mResultResponse.getAutoLoginToken(), new UnionCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                LogUtil.d("askBindPhone : aBoolean->" + " " + aBoolean);
                if (aBoolean) {
                    callback.invoke(1);
                } else {
                    callback.invoke(0);
                    handlerLoginSuc(false);
                }
            }

            @Override
            public void onFailure(String msg) {
                callback.invoke(0);
                handlerLoginSuc(false);
            }
        });

    }

    /**
     * Resets the password with the phone and verify code; a null callback is tolerated on both
     * outcomes.
     */
    public void forgetPsd(ReadableMap readableMap, Callback callback) {
        String tel_num = readableMap.getString("tel_num");
        String union_password = readableMap.getString("union_password");
        String verify_code = readableMap.getString("verify_code");
        LogUtil.d("forgetPsd:" + tel_num);
        NewAccountManager.forgetPassword(tel_num, union_password, verify_code, new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                if (callback != null) {
                    callback.invoke(1);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (callback != null) {
                    callback.invoke(0, msg);
                }
            }
        });
    }

    /**
     * The phone is first checked with verifyPhoneDuplicate; only its success goes on to the code
     * login, while its failure answers JS with -1 and the message.
     */
    public void smsLogin(ReadableMap map, final Callback callback) {
        String phone = map.getString("phone");
        final String authCode = map.getString("code");
        final String isFirstIn = mIsFirstIn ? UserInfo.TRUE : UserInfo.FALSE;
        mAccountManager.verifyPhoneDuplicate(phone, new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                toRegisterByVerifyCode(phone, authCode, isFirstIn, callback);
            }

            @Override
            public void onFailure(String msg) {
                if (callback != null) {
                    callback.invoke(-1, msg);
                }
            }
        });
    }

    /**
     * Unlike the password paths, success here goes straight to UnionSDK.sLoginInnerCallback, and
     * the account is saved beforehand; JS receives 1 or -1, and the progress dialog closes on both
     * outcomes.
     */
    final void toRegisterByVerifyCode(String account, String password, String isFirstIn, final Callback callback) {
        NewAccountManager.registerOrLoginByTelAndVerifyCode(account, password, isFirstIn, new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse o) {
                UiUtil.hideProgressDialog(mReactActivity);
                LogUtil.d("UnionSDK login onSuccess");
                if (callback != null) {
                    callback.invoke(1, "登录成功", o.getUserShowName());
                }
                RNBridgeModule.resetFirstIn();
                // LoginManager gets the current Activity before the account is saved and the inner
                // callback runs.
                LoginManager.getInstance().setActivity(mReactActivity);
                // Saved with an empty password, so later logins of this account rely on the token.
                // Saved before the inner callback, whose onLoginRsp reads the account from "cur".
                LoginManager.saveAccount(mReactActivity, o.getUnionUserAccount(), "", o.getAutoLoginToken());
                UnionSDK.sLoginInnerCallback.onSuccess(o);
                // Only new users are recorded as a "mobile" registration.
                if (o.isNewUser()) {
                    AnalysisManager.newInstance().register("mobile");
                }

            }

            @Override
            public void onFailure(String msg) {
                if (callback != null) {
                    callback.invoke(-1, msg);
                }
                UiUtil.hideProgressDialog(mReactActivity);
            }
        });
    }

    /**
     * Registration stores the JS callback so the login that follows a successful registration
     * answers it through loginResponseUnionCallBack.
     */
    public void fastRegister(ReadableMap map, final Callback callback) {
        mLoginCallbacked = false;
        mRnLoginCallback = callback;
        UiUtil.showProgressDialog(mReactActivity);
        String account = map.getString("account");
        String password = map.getString("password");
        LogUtil.d("fastRegister:account=" + account);

        final UserInfo userInfo = new UserInfo();
        userInfo.setUserAccount(account);
        userInfo.setPassword(password);
        userInfo.setPageTag(UserInfo.IS_FROM_PAGE_REGISTER);
        userInfo.setIsFirstIn(UserInfo.TRUE);
        userInfo.setIsAuto(UserInfo.FALSE);
        userInfo.setAutoToken("");
        // Both first-in and the following flag are passed as TRUE; on failure the progress dialog
        // closes and the message is shown as a long toast.
        NewAccountManager.register(userInfo.getUserAccount(), userInfo.getPassword(), UserInfo.TRUE, UserInfo.TRUE, new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                //登录页注册账号成功后的行为
                if (mRegisterScreenLogic != null) {
                    mRegisterScreenLogic.screenshot();
                }
                AnalysisManager.newInstance().register("fast_register");
                // 注册成功 ——> 登录
                mAccountManager.login(mReactActivity, userInfo, 1, loginResponseUnionCallBack);

            }

            @Override
            public void onFailure(String msg) {
                UiUtil.hideProgressDialog(mReactActivity);
                showFailView(msg);
            }
        });
    }

    private void showFailView(String msg) {
        UiUtil.showLongToast(mReactActivity, msg);
    }


    /**
     * Both methods delegate to RegisterScreenLogic, which receives the JS callback.
     */
    public void getRegisterInfo(final Callback callback) {
        LogUtil.d("getRegisterInfo");
        mRegisterScreenLogic.getRegisterInfo(callback);
    }

    public void getQrCode(final Callback callback) {
        LogUtil.d("获取二维码");
        mRegisterScreenLogic.getQrCode(callback);
    }

    /**
     * Forwards the stored response to the SDK callback after giving LoginManager the current
     * Activity.
     */
    public void outLoginSuccess() {
        if (mUnionCallBack != null) {
            LoginManager.getInstance().setActivity(mReactActivity);
            mUnionCallBack.onSuccess(mResultResponse);
        }
    }


    /**
     * Turning on registers the screenshot observer; turning off destroys the RegisterScreenLogic
     * helper's state.
     */
    public void screenPage(boolean on) {
        if (on) {
            mRegisterScreenLogic.registerSnapShotObsever();
        } else {
            mRegisterScreenLogic.destroy();
        }
    }

    /**
     * The popup and list views are created on the UI thread, so the build is posted with
     * runOnUiThread after the current account is recorded.
     */
    public void showAccountDialogMainThread(final Callback callback, String currentAccount) {
        this.currentAccount = currentAccount;
        mReactActivity.runOnUiThread(() -> showAccountDialog(callback));
    }

    /**
     * sdk第二次登录
     * 弹出账号弹框
     */
    public void showAccountDialog(final Callback callback) {

        // A fresh DAO lookup each call: the list is ordered by time, and showSureDialog queries
        // the same order, so a row index means the same account in both.
        UserDao userDao = UserDao.getInstance(mReactActivity);
        LogUtil.d("showAccountDialog 当前线程：" + Thread.currentThread().getName());
        List<UserInfo> userInfos = userDao.findAllByTimeOrder();

        accountDialogCallback = callback;
        // Works as a toggle: while the popup is open, a second call only closes it, and the
        // dismiss listener then answers -1 unless a choice was already sent.
        if (popupWindow != null && isPopupWindowShow) {
            popupWindow.dismiss();
            isPopupWindowShow = false;
        } else {
            // Cleared so the dismiss listener can tell whether a row click or a delete has already
            // answered JS.
            callbacked = false;
            LayoutInflater inflater = mReactActivity.getLayoutInflater();
            View view = inflater.inflate(R.layout.darkhorse_lv_account, null);
            ListView accountLv = view.findViewById(R.id.darkhorse_lv_account);
            accountLv.setVerticalScrollBarEnabled(false);

            accountAdapter = new AccountAdapter(mReactActivity, userInfos);
            accountLv.setAdapter(accountAdapter);
            // The delete action on a row asks for confirmation first; the code below runs only
            // after the user confirms.
            accountAdapter.setOnItemClickListener(it -> {

                showSureDialog(it, v -> {

                    UserInfo deleteUserInfo = userInfos.get(it);

                    String deleteUserAccount = deleteUserInfo.getUserAccount();
                    // Removed from the database before the callbacks run; the in-memory list is
                    // trimmed in the last branch, and in the others before "cur" moves below.
                    userDao.delete(userInfos.get(it).getUserAccount());

                    // Callback codes: 2 when the deleted account is the current one, 1 when it was
                    // the only account, otherwise the row is dropped and the popup stays open.
                    if (deleteUserInfo.getUserAccount().equals(currentAccount)) {
                        callback.invoke(2, it, deleteUserAccount);//删除了当前用户

                        callbacked = true;
                        popupWindow.dismiss();

                    } else if (userInfos.size() == 1) {

                        callback.invoke(1, it, deleteUserAccount);//删除了唯一的账号

                        callbacked = true;
                        popupWindow.dismiss();
                    } else {
                        userInfos.remove(it);
                        accountAdapter.notifyDataSetChanged();
                        // The popup shrinks after a removal: with 2 accounts left, heightTimes is
                        // 2 and the height becomes 2×dip(45)+4 px.
                        if (userInfos.size() < 4 && userInfos.size() > 0 && popupWindow != null && popupWindow.isShowing()) {
                            double heightTimes = userInfos.size() < 4 ? userInfos.size() : 3.5;
                            popupWindow.update(DimensionUtil.dip2px(304.0F, mReactActivity), (int) (DimensionUtil.dip2px(45.0F, mReactActivity) * heightTimes + (2.0 * heightTimes)));
                        }

                    }

                    // If the deleted account was stored under "cur", that row is cleared and then
                    // pointed at the first remaining account, or left empty when none remain.
                    userInfos.remove(deleteUserInfo);
                    String curAccount = userDao.findPassword("cur");
                    if (deleteUserInfo.getUserAccount().equals(curAccount)) {
                        userDao.update("cur", "");
                        if (userInfos.size() > 0) {
                            userDao.update("cur", userInfos.get(0).getUserAccount());
                        }
                    }

                });

            });

            // A plain row click answers 0 with the row position and closes the popup.
            accountLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    callback.invoke(0, position);
                    callbacked = true;
                    popupWindow.dismiss();
                }
            });
            // Up to 3 accounts give one row each, and 4 or more give 3.5 rows; with 5 accounts and
            // dip2px(45) equal to 90, the height is 3.5×90+7 = 322 px.
            double heightTimes = userInfos.size() < 4 ? userInfos.size() : 3.5;

            popupWindow = new PopupWindow(view, DimensionUtil.dip2px(304.0F, mReactActivity), (int) (DimensionUtil.dip2px(45.0F, mReactActivity) * heightTimes + (2.0 * heightTimes)));
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            popupWindow.setOutsideTouchable(true);
            // Replaces the white ColorDrawable set just above, since only the last drawable set is
            // kept.
            popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 响应返回键必须的语句。
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            View llView = mReactActivity.getWindow().getDecorView();
            int[] location = new int[2];
            llView.getLocationOnScreen(location);
            // Init may store the size in either orientation, so both half-side offsets less 31dp
            // are computed and the orientation picks between them.
            int portraitY = screenHeight / 2 - DimensionUtil.dip2px(31.0F, mReactActivity);
            int landscapeY = screenWidth / 2 - DimensionUtil.dip2px(31.0F, mReactActivity);
            LogUtil.d("屏幕宽度：" + screenWidth + ",屏幕高度：" + screenHeight + ",portraitY：" + portraitY + "," + "landscapeY：" + landscapeY);
            boolean isScreenPortrait = DeviceInfo.isScreenOriatationPortrait(mReactActivity);
            int reallyY;

            // Portrait uses the larger offset and landscape the smaller: width 1080, height 2340
            // and 31dp = 62 px give 1108 in portrait and 478 in landscape.
            if (isScreenPortrait) {

                if (portraitY > landscapeY) {
                    reallyY = portraitY;
                } else {

                    reallyY = landscapeY;
                }
            } else {

                if (portraitY > landscapeY) {
                    reallyY = landscapeY;
                } else {
                    reallyY = portraitY;
                }
            }
            // The popup is centred horizontally and placed reallyY pixels below the top, shifted
            // by the decor view's screen x.
            popupWindow.showAtLocation(llView, Gravity.TOP | Gravity.CENTER, location[0], reallyY);

            isPopupWindowShow = true;

            // Answers -1 when closed without a choice, such as an outside touch or back press, and
            // marks the popup as closed.
            popupWindow.setOnDismissListener(() -> {
                if (!callbacked) {
                    callback.invoke(-1, 0);
                }
                isPopupWindowShow = false;
            });

        }

    }

    /**
     * On rotation an open popup is closed without answering JS, because callbacked is set first,
     * and rebuilt 300 ms later so it is placed for the new orientation.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.d("showAccountDialog 当前线程：" + Thread.currentThread().getName());
        if (popupWindow != null && popupWindow.isShowing() && mReactActivity.getWindow().getDecorView() != null) {
            callbacked = true;
            popupWindow.dismiss();
            isPopupWindowShow = false;
            mReactActivity.getWindow().getDecorView().postDelayed(() -> {
                showAccountDialog(accountDialogCallback);
            }, 300);

        }

    }

    /**
     * Queries the accounts again and uses id as an index into that list; in portrait the dialog
     * root is set to 265dp wide.
     */
    private void showSureDialog(int id, View.OnClickListener onClickListener) {

        List<UserInfo> userInfos = UserDao.getInstance(mReactActivity).findAllByTimeOrder();

        final Dialog dialog = new Dialog(mReactActivity, R.style.sure_dialog);
        dialog.setContentView(R.layout.darkhorse_sure_dialog);
        dialog.setCancelable(false);//设置不允许用户取消

        RelativeLayout rlSureRoot = dialog.findViewById(R.id.drakhorse_sure_root);
        TextView tv_sure = dialog.findViewById(R.id.drakhorse_tv_sure);
        TextView tv_cancle = dialog.findViewById(R.id.drakhorse_tv_cancle);
        TextView tv_content = dialog.findViewById(R.id.drakhorse_content);
        tv_content.setText("确定要删除帐号" + userInfos.get(id).getUserAccount());
        Resources resources = mReactActivity.getResources();
        int orientation = resources.getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            ViewGroup.LayoutParams layoutParams = rlSureRoot.getLayoutParams();
            layoutParams.width = DimensionUtil.dip2px(265.0F, mReactActivity);
            rlSureRoot.setLayoutParams(layoutParams);
        }
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the delete listener runs, and the "yes" event is sent
                // after it; cancel only sends the "no" event and closes.
                dialog.dismiss();
                onClickListener.onClick(v);
                ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_second_accountlogin_account_list_delete_yes", mReactActivity));
            }
        });
        tv_cancle.setOnClickListener(v -> {
            ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_second_accountlogin_account_list_delete_no", mReactActivity));
            dialog.dismiss();
        });
        dialog.show();
    }

    // 登录回调给RN
    public void onLoginResp(String accessToken) {
        // Emits onSecondLoginSuc to JS with the access token and the SDK app id.
        WritableMap params = Arguments.createMap();
        params.putString("accessToken", accessToken);
        params.putString("appId", SdkInfo.getInstance().getAppId());

        mReactContext.getJSModule
                (DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onSecondLoginSuc", params);
    }


    /**
     * Remembered for the toast click listener, which opens the real-name page with it.
     */
    private int authType = 0;

    /**
     * Shows the toast only when canSocketInvoke finds no anti-addiction screen on top; type 0 uses
     * the default view and any other type uses the view built with 1.
     */
    public void showPreventToast(final int type, final int authType, String toastTime) {

        LogUtil.d("showPreventToast: " + type);

        if (!canSocketInvoke(mReactContext)) {
            this.authType = authType;
            if (type == 0) {
                AddictionToastView addictionToastView = new AddictionToastView((Activity) UnionSDK.getInstance().getContext());
                addictionToastView.setAddicationClick(onAddicationClickListener);
                addictionToastView.setToastTime(toastTime);
                addictionToastView.show();
            } else {
                AddictionToastView addictionToastView = new AddictionToastView((Activity) UnionSDK.getInstance().getContext(), 1);
                addictionToastView.setAddicationClick(onAddicationClickListener);
                addictionToastView.setToastTime(toastTime);
                addictionToastView.show();
            }

        }

    }

    /**
     * Package-private flag shared by the popup's row, delete, dismiss and rotation handlers.
     */
    boolean callbacked = false;
    private boolean isPopupWindowShow = false;

    /**
     * Broadcasts REAL_NAME_ACTION and then logs the SDK out with the React context.
     */
    public void prevent() {
        LogUtil.d("sendBroadcast: REAL_NAME_ACTION");
        mReactContext.sendBroadcast(new Intent().setAction(REAL_NAME_ACTION));
        UnionSDK.getInstance().logout(mReactContext);
    }

    /**
     * Tells JS the socket closed, sending a null payload.
     */
    public void socketClose() {
        if (mReactContext != null) {
            mReactContext.getJSModule
                    (DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("socketClose", null);
        }
    }

    /**
     * Sends the foreground state to JS as a boolean payload.
     */
    public void intoForeground(boolean foreground) {
        if (mReactContext != null) {
            mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("foreground", foreground);
        }
    }

    /**
     * The React Activity is finished on every call, but the prevent UI opens only when no
     * anti-addiction screen is already on top.
     */
    public void showPreventPage(int loginTime, String preventContent, int stageTag, int authType) {

        mReactActivity.finish();

        if (!canSocketInvoke(mReactContext)) {
            new UiAction().invokePreventUI(mReactActivity, loginTime, preventContent, stageTag, authType);
        }

    }

    /**
     * innerJump, which the toast click passes as true, opens the real-name UI even when such a
     * screen is already on top.
     */
    public void showRealNamePage(int authType, boolean innerJump) {

        mReactActivity.finish();

        if (!canSocketInvoke(mReactContext) || innerJump) {
            new UiAction().invokeRealNameUI(mReactActivity, authType);
        }
    }

    /**
     * 判断当前Activity是否是防沉迷页面
     */
    public static boolean canSocketInvoke(Context context) {
        // Checks the top Activity of up to 10 running tasks against the two screen class names;
        // getRunningTasks is deprecated since Android 5.0, where it returns only the caller's own
        // tasks.
        ActivityManager am = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(10);
        for (ActivityManager.RunningTaskInfo info : taskInfo) {
            if (info.topActivity.getClassName().equals("com.velvonex.usercenter.ui.PreventActivity")) {
                return true;
            }
            if (info.topActivity.getClassName().equals("com.velvonex.usercenter.ui.AddicationActivity")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes false to the agreement preference, finishes the React Activity and asks the SDK to
     * log in again.
     */
    public void agreeAgentment() {
        PreferenceUtil.putBoolean(mReactContext, "agree_user_agentment", false);
        mReactActivity.finish();
        UnionSDK.getInstance().reLogin();
    }

    public void canGoBack(boolean canGoBack) {
        sCanGoback = canGoBack;
    }

    /**
     * A toast click opens the real-name page with the remembered authType, but only while a React
     * Activity is set.
     */
    private AddictionToastView.OnAddicationClickListener onAddicationClickListener = new AddictionToastView.OnAddicationClickListener() {
        @Override
        public void onAddicationClick() {
            if (mReactActivity != null) {
                showRealNamePage(authType, true);
            }
        }
    };

    /**
     * Both values are reset to "" when a login starts and are filled only through the setters
     * below.
     */
    public void getUserShowName(Callback callback) {
        callback.invoke(mUserShowName);
    }

    public void getLoginAccount(Callback callback) {
        callback.invoke(mLoginAccount);
    }

    public void setUserShowName(String name) {
        mUserShowName = name;
    }

    public void setLoginAccount(String account) {
        mLoginAccount = account;
    }

    /**
     * Holder-class idiom: the instance is built when getInstance first touches Holder, and the JVM
     * runs that class initialization only once, even across threads.
     */
    static class Holder {
        static NativeLogic holder = new NativeLogic();
    }
}
