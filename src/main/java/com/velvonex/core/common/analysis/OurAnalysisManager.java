/*
 * Posts device or app info and role info to the server, one request per call, with results only
 * logged through AnalysisManager.logCallback. The role comes from SdkInfo, so it has to be set
 * there before uploadRoleInfo.
 */
package com.velvonex.core.common.analysis;

import android.content.Context;

import com.velvonex.core.common.bean.SdkInfo;
import com.velvonex.core.common.constants.Url;
import com.velvonex.core.utils.BHttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备、应用与角色信息上报
 */
public class OurAnalysisManager {

    public static void uploadDeviceAppInfo(Context context, String accessToken) {
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", accessToken);
        // Only the package name is read from the context; the token is sent as given.
        params.put("package_name", context.getPackageName());
        BHttpUtil.getInstance().post(Url.SEND_APP_INFO_URL, params, AnalysisManager.logCallback("device info"));
    }

    public static void uploadRoleInfo(String userId, String accessToken) {
        Map<String, Object> params = new HashMap<>();
        params.put("union_user_id", userId);
        params.put("access_token", accessToken);
        // Whatever SdkInfo holds at call time is sent as the role, so a role set later needs
        // another upload.
        params.put("role", SdkInfo.getInstance().getRoleInfo());
        BHttpUtil.getInstance().post(Url.UPLOAD_USER_DATA, params, AnalysisManager.logCallback("role info"));
    }
}
