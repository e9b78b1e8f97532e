/*
 * Lazily created singleton that keeps the screen size captured by init, together with the model
 * and OS version read from Build. ServiceInfo.getDeviceInfo reads it for every request, so width
 * and height stay 0 until init has run.
 */
package com.velvonex.core.common.bean;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * 设备信息：屏幕尺寸、机型、系统版本
 */
public class DeviceInfo {

    private static DeviceInfo sInstance;

    private Context mContext;
    private int mDeviceWidth;
    private int mDeviceHeight;

    public static DeviceInfo getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceInfo();
        }
        return sInstance;
    }

    /**
     * Width and height are captured once, at the rotation current at init; later rotations do not
     * update them.
     */
    public void init(Context context) {
        mContext = context;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        mDeviceWidth = metrics.widthPixels;
        mDeviceHeight = metrics.heightPixels;
    }

    public int getDeviceWidth() {
        return mDeviceWidth;
    }

    public int getDeviceHeight() {
        return mDeviceHeight;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public void onDestroy(Activity activity) {
        // Drops the context only if it is the activity being destroyed; any other activity leaves
        // it in place.
        if (mContext == activity) {
            mContext = null;
        }
    }

    /**
     * Static, and reads the context's current configuration on each call instead of the stored
     * size.
     */
    public static boolean isScreenOriatationPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
