/*
 * Hosts the React screens and decides which JavaScript component to mount. The choice is made in
 * this order: the one-shot isNoticePage flag, then a pageType of BindTel or LoginSuccess, then
 * stored preferences and saved users. Both static fields are set by other classes before launch
 * and are cleared here once read. The activity also hides the soft keyboard when a touch lands
 * outside the focused EditText, forwards configuration changes to NativeLogic, and ignores Back
 * unless NativeLogic.sCanGoback is set.
 */
package com.velvonex.darkhorse_ui.react;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.facebook.react.MyReactActivity;
import com.velvonex.core.UnionApplication;
import com.velvonex.core.common.bean.UserInfo;
import com.velvonex.core.db.UserDao;
import com.velvonex.core.react.NativeLogic;
import com.velvonex.core.server.login.LoginManager;
import com.velvonex.core.utils.LogUtil;
import com.velvonex.core.utils.PreferenceUtil;

import java.util.List;

public class DhReactActivity extends MyReactActivity {

    /**
     * A one-shot flag: getMainComponentName resets it to false, so the next launch falls back to
     * the normal choice.
     */
    public static boolean isNoticePage = false;
    /**
     * Any non-empty value other than BIND_TEL or LOGIN_SUCCESS is cleared and ignored.
     */
    public static String pageType;
    public static final String NOTICE_PAGER = "notice_pager";
    public static final String BIND_TEL = "BindTel";
    public static final String LOGIN_SUCCESS = "LoginSuccess";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawable(null);
        // requestWindowFeature must run before super.onCreate sets the content, or the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // NativeLogic is given this activity only after the React host has been created.
        NativeLogic.getInstance().init(this);
        LogUtil.d("DhReactActivity");
    }

    /**
     * Returns the name of the main component registered from JavaScript. This is
     * used to schedule rendering of the component.
     */
    @Override
    protected String getMainComponentName() {
        LogUtil.e("DhReactActivity = getMainComponentName");
        if (isNoticePage) {
            isNoticePage = false;
            return "ShowNoticeInfo";
        }
        if (!TextUtils.isEmpty(pageType)) {
            if (BIND_TEL.equals(pageType)) {
                pageType = "";
                return BIND_TEL;
            } else if (LOGIN_SUCCESS.equals(pageType)) {
                pageType = "";
                return LOGIN_SUCCESS;
            }
            pageType = "";
        }
        //首次进入启动页面设置
        String componentName = "";
        // A missing preference, or a null application context, counts as true, which shows
        // UserAgentment. Example: the flag is stored false, there are saved users, the app is not
        // on its first launch, the password saved for "cur" is non-empty and last_login_status is
        // absent, so the result is AutoLogin.
        boolean appFirstIn = getBoolean(UnionApplication.getContext(), "agree_user_agentment", true);
        if (appFirstIn) {
            componentName = "UserAgentment";
        } else {
            List<UserInfo> userInfos = UserDao.getInstance(this).findAllByTimeOrder();
            // OneKeyRegister is chosen on a first launch, or when no saved users exist.
            if (!LoginManager.isFirstIn(this) && userInfos != null && userInfos.size() != 0) {
                String password = UserDao.getInstance(this).findPassword("cur");
                if (TextUtils.isEmpty(password)) {
                    LogUtil.e("DhReactActivity = Login");
                    componentName = "Login";
                } else {
                    boolean isLastLoginSuccess = getBoolean(UnionApplication.getContext(), "last_login_status", true);
                    if (isLastLoginSuccess) {
                        LogUtil.e("DhReactActivity = AutoLogin");
                        componentName = "AutoLogin";
                    } else {
                        componentName = "Login";
                        LogUtil.e("DhReactActivity = Login2");
                    }
                }
            } else
                componentName = "OneKeyRegister";
        }
        return componentName;
    }

    /**
     * With a null context, this returns defaultValue without reading preferences.
     */
    public static boolean getBoolean(final Context context,final String key ,final boolean defaultValue) {
        if (context != null)
            return PreferenceUtil.getBoolean(context,key,defaultValue);
        return defaultValue;
    }

    /**
     * 关闭软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        View v = getCurrentFocus();
        if (v == null)
            return super.dispatchTouchEvent(ev);

        if (ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (v instanceof EditText) {
                // Focused EditText subclasses from android.webkit are left alone.
                if (v.getClass().getName().startsWith("android.webkit.")) {
                    return super.dispatchTouchEvent(ev);
                }
                int[] scrcoords = new int[2];
                v.getLocationOnScreen(scrcoords);
                // Converts the screen position of the touch into the parent's coordinates so it
                // can be compared with the view's bounds. Example: the view is at screen x 100
                // with left 20, and the touch is at raw x 90, so x = 90 + 20 − 100 = 10, which is
                // below 20, so the keyboard is hidden.
                float x = ev.getRawX() + v.getLeft() - scrcoords[0];
                float y = ev.getRawY() + v.getTop() - scrcoords[1];
                if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom()) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
            }
        }
        // The event is always passed on; hiding the keyboard does not consume it.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        NativeLogic.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // When the flag is false, Back is swallowed and the activity stays open.
        if (NativeLogic.sCanGoback)
            super.onBackPressed();
    }
}
