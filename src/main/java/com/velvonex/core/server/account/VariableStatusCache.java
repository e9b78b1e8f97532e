/*
 * Holds, in one shared instance, the account details entered before a login request, until they
 * are cleared.
 */
package com.velvonex.core.server.account;

import com.velvonex.core.common.bean.UserInfo;

/**
 * 登录前输入的账号，登录成功后清空
 */
public class VariableStatusCache {

    private static VariableStatusCache sInstance;

    private UserInfo mTempAccountInfo;

    public static VariableStatusCache getInstance() {
        if (sInstance == null) {
            sInstance = new VariableStatusCache();
        }
        return sInstance;
    }

    /**
     * Replaces any earlier entry; only one pending account is kept.
     */
    public void setTempAccountInfo(UserInfo userInfo) {
        mTempAccountInfo = userInfo;
    }

    /**
     * After this the cache is empty until the next login attempt.
     */
    public void clearTempAccountInfo() {
        mTempAccountInfo = null;
    }
}
