/*
 * Keeps one shared, non-cancelable progress dialog in a static field and hides it on request;
 * toasts go through the CustomToast singleton.
 */
package com.velvonex.core.utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.velvonex.core.react.view.CustomToast;

/**
 * 加载框与提示
 */
public class UiUtil {

    // 同一时间只显示一个加载框
    private static ProgressDialog sProgressDialog;

    public static void showProgressDialog(Context context) {
        // A second show while one is visible is ignored, so nested callers never stack dialogs.
        if (sProgressDialog != null && sProgressDialog.isShowing()) {
            return;
        }
        sProgressDialog = new ProgressDialog(context);
        sProgressDialog.setCancelable(false);
        sProgressDialog.show();
    }

    public static void hideProgressDialog(Context context) {
        if (sProgressDialog != null) {
            sProgressDialog.dismiss();
            // Clearing the field lets the next show build a dialog for the new Context.
            sProgressDialog = null;
        }
    }

    public static void showLongToast(Context context, String msg) {
        CustomToast.getInstance().show(context, msg);
    }
}
