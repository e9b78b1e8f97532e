/*
 * Launches the SDK's screens and background service for callers that only hold a Context, each
 * method building an explicit Intent to one activity or to AnalysisService. The payment, exit and
 * transfer paths pass their data as Intent extras under fixed string keys that the target
 * activities must read back with the same keys. The notice path and the main-screen path both open
 * DhReactActivity and pass no extras, so which screen it shows depends on its static fields and
 * stored preferences. invokeGameNotice sets DhReactActivity.isNoticePage before launching, so that
 * activity's next getMainComponentName call mounts the notice component.
 */
package com.sdk.invoke;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velvonex.core.common.bean.LoginInfo;
import com.velvonex.core.common.bean.PayInfo;
import com.velvonex.core.common.bean.UnionUserInfo;
import com.velvonex.core.common.bean.UserInfo;
import com.velvonex.core.interfaces.IReflex;
import com.velvonex.core.server.push.PushManager;
import com.velvonex.darkhorse_ui.activity.ExitActivity;
import com.velvonex.darkhorse_ui.activity.ExitPushActivity;
import com.velvonex.darkhorse_ui.activity.InheritAccountActivity;
import com.velvonex.darkhorse_ui.pay.NativePayActivity;
import com.velvonex.darkhorse_ui.pay.PayActivity;
import com.velvonex.darkhorse_ui.react.DhReactActivity;
import com.velvonex.darkhorse_ui.service.AnalysisService;

import org.json.JSONArray;

/**
 * 调用主界面反射接口实现类
 */

public class InvokeUi implements IReflex {
    /**
     * Starts DhReactActivity with no extras, so the component it mounts is chosen by that activity
     * from its static fields, stored preferences and saved users.
     */
    @Override
    public void invokeMain(Context context, UserInfo currentUser) {
        Intent intent = new Intent();
        intent.setClass(context, DhReactActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void invokePay(Context context, UnionUserInfo userInfo, PayInfo payInfo) {
        Intent intent = new Intent();
        intent.setClass(context, PayActivity.class);
        Bundle bundle = new Bundle();
        // Both objects travel in one Bundle as Serializable values under "pay_user_info" and
        // "pay_info".
        bundle.putSerializable("pay_user_info", userInfo);
        bundle.putSerializable("pay_info", payInfo);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Sends the same two extras under the same keys as invokePay, but targets NativePayActivity.
     */
    public void invokeNewPay(Context context, UnionUserInfo userInfo, PayInfo payInfo) {
        Intent intent = new Intent();
        intent.setClass(context, NativePayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("pay_user_info", userInfo);
        bundle.putSerializable("pay_info", payInfo);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void invokeExit(Context context) {
        PushManager pushManager = new PushManager();
        JSONArray exitPush = pushManager.getExitPushInfo();
        Intent intent = new Intent();
        // The push screen is used only when the array is non-null and has at least one element;
        // null or empty falls through to the plain exit screen.
        if (exitPush != null && exitPush.length() > 0) {
            intent.setClass(context, ExitPushActivity.class);
            // The array is passed as its JSON text under "exit_push", so the receiver must parse
            // it back into JSON.
            intent.putExtra("exit_push", exitPush.toString());
            context.startActivity(intent);
        } else {
            intent.setClass(context, ExitActivity.class);
            context.startActivity(intent);
        }
    }

    public void invokeAntiAddictionDialog(Context context) {
    }

    /**
     * startService and stopService build the same explicit Intent, so stopService stops the
     * instance that startService started.
     */
    @Override
    public void startService(Context context) {
        Intent service = new Intent(context, AnalysisService.class);
        context.startService(service);
    }

    @Override
    public void stopService(Context context) {
        Intent service = new Intent(context, AnalysisService.class);
        context.stopService(service);
    }

    /**
     * result becomes the request code returned to the caller's onActivityResult; context must be
     * an Activity, or the cast throws ClassCastException. If there are no notices, nothing is
     * launched.
     */
    public void invokeGameNotice(Context context, int result) {
        PushManager pushManager = new PushManager();
        JSONArray noticePush = pushManager.getNoticeInfo();
        if (noticePush != null && noticePush.length() > 0) {
            // Both flags are set before the launch because DhReactActivity reads isNoticePage
            // while choosing its component and then clears it.
            PushManager.sNoticeShowed = true;
            Intent intent = new Intent(context, DhReactActivity.class);
            DhReactActivity.isNoticePage = true;
            // Opened for a result so that closing it reaches the game's onActivityResult with this
            // request code.
            ((Activity) context).startActivityForResult(intent, result);
        }

    }

    public void invokeTransfer(Context context, LoginInfo loginInfo) {
        Intent intent = new Intent(context, InheritAccountActivity.class);
        // The whole LoginInfo is attached as one extra under "account_info_key".
        intent.putExtra("account_info_key", loginInfo);
        context.startActivity(intent);
    }
}
