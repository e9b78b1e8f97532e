/*
 * Page and service calls that UiAction makes on InvokeUi directly. Methods outside this interface,
 * such as invokeNewPay, are found by name through reflection instead.
 */
package com.velvonex.core.interfaces;

import android.content.Context;

import com.velvonex.core.common.bean.PayInfo;
import com.velvonex.core.common.bean.UnionUserInfo;
import com.velvonex.core.common.bean.UserInfo;

/**
 * 界面反射接口，实现类为 com.sdk.invoke.InvokeUi
 */
public interface IReflex {

    /**
     * UiAction always passes null as currentUser when opening the login page.
     */
    void invokeMain(Context context, UserInfo currentUser);

    void invokePay(Context context, UnionUserInfo userInfo, PayInfo payInfo);

    void invokeExit(Context context);

    void startService(Context context);

    void stopService(Context context);
}
