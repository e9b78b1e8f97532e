/*
 * Collects the server endpoint addresses as string constants. A few are base addresses for the
 * authorization and payment hosts; most endpoints are built by appending a path to one of those
 * bases, and the rest are written out in full. Every field is a static final String made only from
 * literals and other such constants, so each is a compile-time constant that the compiler copies
 * into the classes that use it. A changed value therefore takes effect only in code recompiled
 * against it.
 */
package com.velvonex.core.common.constants;

public class Url {

    /**
     * The three authorization bases hold the same text, so endpoints built from
     * OAUTH_BASE_URL_HTTPS, OAUTH_BASE_URL_HTTP_V1 or OAUTH_BASE_URL all share one host and /v1
     * prefix. Changing one base moves only the endpoints built from that one.
     */
    public static final String OAUTH_BASE_URL_HTTPS = "https://authorize.gamesdk.example/v1";
    public static final String OAUTH_BASE_URL_HTTP_V1 = "https://authorize.gamesdk.example/v1";
    public static final String OAUTH_BASE_URL = "https://authorize.gamesdk.example/v1";
    /**
     * Both payment bases hold the same text, so order endpoints built from either one reach the
     * same host.
     */
    public static final String PAY_BASE_URL_HTTPS = "https://payments.gamesdk.example/v1";
    public static final String PAY_BASE_URL = "https://payments.gamesdk.example/v1";

    /*
    ABTest
    */
    public static final String AB_TEST = OAUTH_BASE_URL_HTTP_V1 + "/abtest";

    /**
     * Each OauthNew endpoint is its base followed directly by a fixed path, with no separator
     * inserted. For example, this one is the authorization base plus
     * /OauthNew/registerOrLoginByTelAndVerifyCode, so every appended path must begin with a slash.
     */
    public static final String OAUTH_LOGIN_SMS_NEW_URL = OAUTH_BASE_URL_HTTP_V1 + "/OauthNew/registerOrLoginByTelAndVerifyCode";
    public static final String OAUTH_NEW_LOGIN_URL = OAUTH_BASE_URL_HTTP_V1 + "/OauthNew/clientAuthorize";
    public static final String OAUTH_GET_VERIFY_CODE = OAUTH_BASE_URL_HTTP_V1 + "/OauthNew/verifyCode";
    public static final String OAUTH_RANDOM_ACCOUNT_PSD = OAUTH_BASE_URL_HTTP_V1 + "/OauthNew/randomAccountPw";
    public static final String OAUTH_VERIFY_PHONE_URL = OAUTH_BASE_URL_HTTP_V1 + "/OauthNew/askWeatherShowUserExisted";
    public static final String OAUTH_REGISTER = OAUTH_BASE_URL_HTTP_V1 + "/OauthNew/register";
    /**
     * Built from OAUTH_BASE_URL rather than OAUTH_BASE_URL_HTTP_V1; with the current values, both
     * give the same result.
     */
    public static final String TRANSFER_URL = OAUTH_BASE_URL + "/OauthNew/sdkTransferSwitch";
    public static final String TRANSFER_SWITCH_WITH_APPID = OAUTH_BASE_URL + "/OauthNew/ysdkAppIds";

    public static final String OAUTH_CHECK_BIND_TEL = OAUTH_BASE_URL_HTTP_V1 + "/OauthNew/askWeatherShowBindTel";
    public static final String OAUTH_BIND_TEL = OAUTH_BASE_URL_HTTP_V1 + "/OauthNew/bindTel";
    public static final String OAUTH_FORGET_PASSWORD = OAUTH_BASE_URL_HTTP_V1 + "/OauthNew/forgetPassword";
    public static final String OAUTH_REGIST_LOGIN_VERIFY_CODE = OAUTH_BASE_URL_HTTP_V1 + "/OauthNew/registerOrLoginByVerifyCode";
    public static final String OAUTH_REGIST_BY_PASSWORD = OAUTH_BASE_URL_HTTP_V1 + "/OauthNew/registerByPassword";
    /**
     * 获取二维码的请求
     */

    public static final String OAUTH_GET_QR_CODE_URL = OAUTH_BASE_URL + "/OauthNew/getAndroidDownloadQrCode";

    //检测Rn版本更新
    public static final String OAUTH_CHECK_BUNDLE = OAUTH_BASE_URL_HTTPS + "/rn/find";

    /*
    数据上报地址
    */
    public static final String UPLOAD_USER_DATA = "https://data.gamesdk.example/v1/receive/record";
    // 全新的分析上报
    public static final String DATA_ANALYSIS_URL = "https://data.gamesdk.example/v1/getClickData";

    /*
     * 用户行为分析地址
     */
    public static final String SEND_APP_INFO_URL = "https://data.gamesdk.example/v1/getApplicationListData";


    /*
    override user sdk address url
     */
    public static final String YSDK_TRANSFER_RECORD = OAUTH_BASE_URL + "/OauthNew/ysdkTransferRecord";


    public static final String UPDATE_TRANSFER_STATUS = OAUTH_BASE_URL + "/OauthNew/transferOperationRecord";

    /*
    override user sdk address end
     */



    /*
    登录注册相关
     */
    public static final String LOGIN_URL = OAUTH_BASE_URL + "/authorize";          // 登录链接地址
    public static final String REGISTER_URL = OAUTH_BASE_URL + "/register";          // 注册链接地址
    public static final String FORGET_PASSWORD_URL = OAUTH_BASE_URL + "/forgetPassword";  // 忘记密码地址
    public static final String RESET_PASSWORD_URL = OAUTH_BASE_URL + "/resetPassword";  // 重新设置新密码地址
    public static final String REQUEST_SMS_CODE_URL = OAUTH_BASE_URL + "/verifyCode";  // 获取验证码链接
    /**
     * Ends in "/?", so the value is the bare base path with an empty query string, and anything
     * appended after it becomes query text.
     */
    public static final String CHECK_SMS_CODE_URL = OAUTH_BASE_URL + "/?";  // 校验验证码链接

    public static final String BIND_TEL_URL = OAUTH_BASE_URL + "/bindTel";
    public static final String CHECK_BIND_TEL_URL = OAUTH_BASE_URL + "/checkTelBind";  // 校验手机号链接
    public static final String ACCOUNT_CENTER = OAUTH_BASE_URL + "/userCenterUI";  // 用户中心
    public static final String ACTIVATE_URL = OAUTH_BASE_URL + "/activeAccept";  // 激活账号
    /**
     * Already carries the from=android query parameter, so any further parameter added to this
     * address must be joined with & rather than ?.
     */
    public static final String ADDICATION_WEB_URL = OAUTH_BASE_URL + "/userCenter/addictionUI?from=android";  // 防沉迷
    public static final String ANTI_ADDICTION_FOR_PAY = OAUTH_BASE_URL + "/userCenter/antiAddictionForPay";  //限制购买地址


    /*
    支付相关
     */
    public static final String REQUEST_ORDER = PAY_BASE_URL + "/order";
    /**
     * The PayNew order and status endpoints use the HTTPS payment base, while REQUEST_ORDER uses
     * PAY_BASE_URL; both currently point to the same host.
     */
    public static final String REQUEST_ORDER_NEW = PAY_BASE_URL_HTTPS + "/PayNew/order";
    public static final String QUERY_ORDER_PAY_STATUS_URL = PAY_BASE_URL_HTTPS + "/PayNew/queryOrderPayStatus";

    /*
    上报日志地址
     */
    public static final String ANALYSIS_REPORT = "http://stats.reportsvc.example/api/analysisReport";

    /**
     * 获取运营数据接口
     */
    public static final String GET_NOTICE_INFO = "https://authorize.gamesdk.example/v1/PackCenterSDK/getEventNotice";

    /**
     * Written out in full rather than built from OAUTH_BASE_URL, so changing the base constants
     * leaves this address and the next two unchanged.
     */
    public static final String GET_EXIT_PUSH = "https://authorize.gamesdk.example/v1/PackCenterSDK/getExitPush";

    public static final String GET_CHANNEL_ANALYSIS_INFO = "https://authorize.gamesdk.example/v1/adv/getAdvInfo";

    /**
     * Its path /randomAccountPw sits directly under /v1, unlike OAUTH_RANDOM_ACCOUNT_PSD, which
     * sits under /OauthNew.
     */
    public static final String GET_REGISTER_INFO_URL = "https://authorize.gamesdk.example/v1/randomAccountPw";

    /*
    悬浮窗口tab页数据
     */
    public static final String GET_FLOATING_TAB_INFO = "https://authorize.gamesdk.example/v1/userCenter/getFloatingTabInfo";

    /**
     * 客服单独弹出界面
     */
    public static final String SERVICE_UI = "http://static.gamesdk.example/android/customServiceUI.html";

    /**
     * 调用支付界面
     */
    public static final String SHOW_PAY_UI = "https://payments.gamesdk.example/v1.0-dev/android/paymentUI";

    /**
     * 客服地址
     */
    public static final String KEFU = "http://support.gamesdk.example/";



    /*
    * 分享的接口
    * */
    public static final String SHAREINFORECORD = OAUTH_BASE_URL + "/share/shareInfoRecord";

    /**
     * 获取分享配置接口
     */

    public static final String GET_SHARE_CONFIG = OAUTH_BASE_URL + "/share/getShareConfig";

    /**
     * 今日头条数据接口
     */
    public static final String GET_JRTT_INFO = OAUTH_BASE_URL + "/jrtt";
}
