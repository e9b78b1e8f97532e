/*
 * Holds the login reply. The snake_case field names match the JSON keys, so Gson fills them by
 * name.
 */
package com.velvonex.core.server.login;

/**
 * 登录接口返回的数据（Gson 解析）
 */
public class LoginResponse {

    private String union_user_id;
    private String union_user_account;
    private String access_token;
    private String auto_login_token;
    private String user_show_name;
    /**
     * Defaults to false when the reply has no is_new_user key.
     */
    private boolean is_new_user;

    public String getUnionUserId() {
        return union_user_id;
    }

    public String getUnionUserAccount() {
        return union_user_account;
    }

    public String getAccessToken() {
        return access_token;
    }

    public String getAutoLoginToken() {
        return auto_login_token;
    }

    public String getUserShowName() {
        return user_show_name;
    }

    public boolean isNewUser() {
        return is_new_user;
    }
}
