/*
 * Asks the server whether this game has accounts waiting to be transferred.
 */
package com.velvonex.core.server.account;

import android.content.Context;

import com.velvonex.core.common.bean.LoginInfo;
import com.velvonex.core.common.bean.SdkInfo;
import com.velvonex.core.common.constants.Url;
import com.velvonex.core.httpServer.NewAccountHttpHelper;
import com.velvonex.core.interfaces.UnionCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询本游戏是否有待转移（继承）的账号
 */
public class TransformManager {

    /**
     * Sends only the SDK app id, and the reply is parsed into LoginInfo for the callback.
     */
    public static void verifyTransferAppId(Context context, UnionCallBack<LoginInfo> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", SdkInfo.getInstance().getAppId());
        NewAccountHttpHelper.getInstance().post(Url.TRANSFER_SWITCH_WITH_APPID, params, LoginInfo.class, callBack);
    }
}
