/*
 * Locally saved account as read back by UserDao.findAllByTimeOrder, plus flags for the login page.
 * Flag fields hold the string constants TRUE and FALSE, and pageTag holds one of the IS_FROM_PAGE
 * values.
 */
package com.velvonex.core.common.bean;

/**
 * 本地保存的账号
 */
public class UserInfo {

    // 发给服务器的布尔值
    public static final String TRUE = "1";
    /**
     * String flags, so isFirstIn and isAuto compare against "1" and "0", not boolean values.
     */
    public static final String FALSE = "0";

    // 登录来自哪个页面
    public static final int IS_FROM_PAGE_LOGIN = 1;
    /**
     * Values for pageTag; an unset pageTag is 0, which matches neither constant.
     */
    public static final int IS_FROM_PAGE_REGISTER = 2;

    private String userAccount;
    private String password;
    /**
     * Filled from the token column of the local account table.
     */
    private String autoToken;
    private String isFirstIn;
    private String isAuto;
    private int pageTag;

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAutoToken() {
        return autoToken;
    }

    public void setAutoToken(String autoToken) {
        this.autoToken = autoToken;
    }

    public String getIsFirstIn() {
        return isFirstIn;
    }

    public void setIsFirstIn(String isFirstIn) {
        this.isFirstIn = isFirstIn;
    }

    public String getIsAuto() {
        return isAuto;
    }

    public void setIsAuto(String isAuto) {
        this.isAuto = isAuto;
    }

    public int getPageTag() {
        return pageTag;
    }

    public void setPageTag(int pageTag) {
        this.pageTag = pageTag;
    }

    @Override
    public String toString() {
        // Password and autoToken are left out of the printed form.
        return "UserInfo{userAccount='" + userAccount + "', isFirstIn=" + isFirstIn + ", isAuto=" + isAuto + ", pageTag=" + pageTag + "}";
    }
}
