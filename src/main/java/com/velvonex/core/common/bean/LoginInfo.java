/*
 * Account name and token kept together; being Serializable, it can be passed as one Intent extra,
 * as UiAction does for the transfer page.
 */
package com.velvonex.core.common.bean;

import java.io.Serializable;

/**
 * 待转移（继承）的账号
 */
public class LoginInfo implements Serializable {

    private String account;
    private String token;

    public LoginInfo(String account, String token) {
        this.account = account;
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }
}
