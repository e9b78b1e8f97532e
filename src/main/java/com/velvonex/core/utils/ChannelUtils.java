/*
 * Reads the channel value from the app's own manifest meta-data, giving back an empty string when
 * there is no meta-data bundle or the package lookup fails.
 */
package com.velvonex.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 渠道号，来自 manifest 的 meta-data "VELVONEX Channel"
 */
public class ChannelUtils {

    public static String getChannal(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                // A missing key makes Bundle.get return null, which String.valueOf turns into the
                // text "null", not "".
                return String.valueOf(applicationInfo.metaData.get("VELVONEX Channel"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("getChannal: " + e.getMessage());
        }
        return "";
    }
}
