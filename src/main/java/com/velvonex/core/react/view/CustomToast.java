/*
 * Shows long Android toasts through one shared instance, cancelling the previous toast before each
 * new one so only the latest is visible.
 */
package com.velvonex.core.react.view;

import android.content.Context;
import android.widget.Toast;

/**
 * 同一时间只显示一个提示
 */
public class CustomToast {

    private static CustomToast sInstance;

    private Toast mToast;

    public static CustomToast getInstance() {
        if (sInstance == null) {
            sInstance = new CustomToast();
        }
        return sInstance;
    }

    public void show(Context context, String msg) {
        cancelToast();
        // Builds the toast from the application context, not the passed context.
        mToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG);
        mToast.show();
    }

    public void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    /**
     * Cancels the current toast and drops the reference; a later show creates a new toast as
     * usual.
     */
    public void release() {
        cancelToast();
        mToast = null;
    }
}
