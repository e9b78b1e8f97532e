/*
 * Opens SDK pages and controls the service through an IReflex implementation loaded by class name
 * at run time. Methods declared on IReflex are called directly. Public methods that IReflex does
 * not declare are looked up by name and exact parameter types. The real-name and prevention pages
 * are local activities, so they are started with explicit Intents instead.
 */
package com.velvonex.core.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velvonex.core.common.bean.LoginInfo;
import com.velvonex.core.common.bean.PayInfo;
import com.velvonex.core.common.bean.UnionUserInfo;
import com.velvonex.core.common.bean.UserInfo;
import com.velvonex.core.interfaces.IReflex;
import com.velvonex.core.utils.LogUtil;
import com.velvonex.usercenter.ui.AddicationActivity;
import com.velvonex.usercenter.ui.PreventActivity;

/**
 * 打开界面：界面实现类 com.sdk.invoke.InvokeUi 通过反射加载
 */
public class UiAction {

    /**
     * Class loaded for every UI call; it needs a public no-argument constructor and must implement
     * IReflex.
     */
    private static final String REFLEX_CLASS = "com.sdk.invoke.InvokeUi";

    /**
     * Builds a new instance on each call, so nothing carries over between calls. A missing class,
     * a missing constructor or a failing constructor becomes an IllegalStateException.
     */
    private IReflex reflex() {
        try {
            return (IReflex) Class.forName(REFLEX_CLASS).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can not load " + REFLEX_CLASS, e);
        }
    }

    // InvokeUi 中 IReflex 以外的公开方法，按方法名反射调用
    private void invokeByName(String name, Class<?>[] types, Object... args) {
        IReflex reflex = reflex();
        try {
            // getMethod finds only public methods whose parameter types match exactly, hence
            // int.class for the request code. An exception thrown inside the target is wrapped in
            // InvocationTargetException, a ReflectiveOperationException, so it also becomes an
            // IllegalStateException.
            reflex.getClass().getMethod(name, types).invoke(reflex, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can not invoke " + name, e);
        }
    }

    /**
     * 打开登录页面，失败时返回 false
     */
    public boolean invokeMain(Context context, UserInfo currentUser) {
        // Catching RuntimeException also covers the IllegalStateException from reflex(), so a
        // missing InvokeUi class returns false instead of throwing.
        try {
            reflex().invokeMain(context, currentUser);
            return true;
        } catch (RuntimeException e) {
            LogUtil.e("invokeMain fail: " + e);
            return false;
        }
    }

    /**
     * Unlike invokeMain, exceptions here reach the caller.
     */
    public void invokePay(Context context, UnionUserInfo userInfo, PayInfo payInfo) {
        reflex().invokePay(context, userInfo, payInfo);
    }

    public void invokeNewPay(Context context, UnionUserInfo userInfo, PayInfo payInfo) {
        invokeByName("invokeNewPay", new Class[]{Context.class, UnionUserInfo.class, PayInfo.class}, context, userInfo, payInfo);
    }

    public void invokeGameNotice(Context context, int requestCode) {
        invokeByName("invokeGameNotice", new Class[]{Context.class, int.class}, context, requestCode);
    }

    public void invokeTransferUI(Context context, LoginInfo loginInfo) {
        // The reflected method is named "invokeTransfer", not invokeTransferUI; the string must
        // match InvokeUi's method name.
        invokeByName("invokeTransfer", new Class[]{Context.class, LoginInfo.class}, context, loginInfo);
    }

    public void invokeExit(Context context) {
        reflex().invokeExit(context);
    }

    public void startService(Context context) {
        reflex().startService(context);
    }

    public void stopService(Context context) {
        reflex().stopService(context);
    }

    public void invokePreventUI(Activity activity, int loginTime, String preventContent, int stageTag, int authType) {
        // Each extra is read back by PreventActivity under its own key; the auth type uses
        // AddicationActivity's key.
        Intent intent = new Intent(activity, PreventActivity.class);
        intent.putExtra(PreventActivity.LOGIN_TIME, loginTime);
        intent.putExtra(PreventActivity.PREVENT_CONTENT, preventContent);
        intent.putExtra(PreventActivity.STAGE_TAG, stageTag);
        intent.putExtra(AddicationActivity.AUTH_TYPE, authType);
        activity.startActivity(intent);
    }

    /**
     * Starts the real-name page from the given activity with only the auth type extra.
     */
    public void invokeRealNameUI(Activity activity, int authType) {
        Intent intent = new Intent(activity, AddicationActivity.class);
        intent.putExtra(AddicationActivity.AUTH_TYPE, authType);
        activity.startActivity(intent);
    }
}
