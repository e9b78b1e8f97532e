/*
 * Thin wrappers over android.util.Log that put every SDK message under one fixed tag, with one
 * method each for debug, info, warning and error.
 */
package com.velvonex.core.utils;

import android.util.Log;

/**
 * SDK 日志，统一 tag
 */
public class LogUtil {

    private static final String TAG = "UnionSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
