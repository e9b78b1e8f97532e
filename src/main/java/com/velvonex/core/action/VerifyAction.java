/*
 * Reads the signing certificates of the running package with GET_SIGNATURES and logs the MD5 of
 * each one, using ServiceInfo.md5 for 32 hex characters. Nothing is returned; a missing signature
 * array or package lookup failure only produces a log line.
 */
package com.velvonex.core.action;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.velvonex.core.common.bean.ServiceInfo;
import com.velvonex.core.utils.LogUtil;

/**
 * 读取应用签名证书并打印其 MD5
 */
public class VerifyAction {

    public static void verifySign(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (packageInfo.signatures == null) {
                LogUtil.w("verifySign: no signature");
                return;
            }
            for (Signature signature : packageInfo.signatures) {
                LogUtil.d("verifySign md5: " + ServiceInfo.md5(signature.toByteArray()));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The package looked up is the app's own, and a lookup failure is logged, not thrown.
            LogUtil.e("verifySign: " + e.getMessage());
        }
    }
}
