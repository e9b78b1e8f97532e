/*
 * Holds SDK-wide settings in one lazily created shared instance. The version strings are fixed in
 * code. The app id, app key, analysis id and debug flag are read from the host application's
 * manifest meta-data and kept in fields after the first read. Every manifest reader goes through
 * the application context stored in mContext, so init or getPackageName(Context) has to store one
 * before any meta-data getter runs. Channel lookups go to ChannelUtils on each call, and a role
 * info object is simply held for other code to set and read.
 */
package com.velvonex.core.common.bean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.velvonex.core.utils.ChannelUtils;
import com.velvonex.core.utils.LogUtil;

public class SdkInfo {

    /**
     * Public and non-final, so any code can change this flag at runtime.
     */
    public static boolean DALAN_AGENT = true;
    public static final int VELVONEX_AGENT_CONSTANT = 1;
    public static final int DALAN_AGENT_CONSTANT = 2;

    /**
     * Application context used by every meta-data lookup. It is set only by init or
     * getPackageName(Context); while it is null, those lookups throw NullPointerException when
     * they dereference it.
     */
    private Context mContext;
    private static SdkInfo sInstance;

    private String mUnionAppId;
    private String mUnionAppKey;
    private String mPackageName;
    private String mUnionChannel;
    private String mAnalysisId;
    /**
     * Boxed so that null can mean "not read yet"; after the first isDebugEnable call it holds the
     * manifest value.
     */
    private Boolean mDebugEnable;
    private JhGameInfo mRoleInfo;

    private static final String UNION_CHANNEL = "VELVONEX Channel";
    private static final String UNION_APP_ID = "JH_APPID";
    private static final String UNION_ANALYSIS_ID = "JH_ANALYSIS_ID";
    private static final String UNION_DEBUG = "VELVONEX_DEBUG";
    private static final String UNION_APP_KEY = "JH_APPKEY";
    private static final String SDK_VERSION = "5.9.3";
    private static final String RN_ENGINE_VERSION = "1.4.0";

    /**
     * Stores the application context on the receiver but returns the singleton, so the two match
     * only when the receiver is the singleton, as in getInstance().init(ctx). If no singleton
     * exists yet, nothing is stored and null is returned.
     */
    public SdkInfo init(Context context) {
        SdkInfo sdkInfo = null;
        if (sInstance != null) {
            // context非application，容易造成内存泄漏
            mContext = context.getApplicationContext();
            sdkInfo = sInstance;
        }
        return sdkInfo;
    }

    /**
     * The new instance has no context, so init has to follow before any meta-data getter is
     * called.
     */
    public static SdkInfo getInstance() {
        if (sInstance == null) {
            sInstance = new SdkInfo();
        }
        return sInstance;
    }

    public String getRnEngineVersion() {
        return RN_ENGINE_VERSION;
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * Reads JH_APPID once and caches it. A missing key comes back from getMetaData as the text
     * "null", which is cached and never read again. A failed package lookup leaves null, so the
     * next call retries.
     */
    public String getAppId() {
        if (mUnionAppId == null) {
            mUnionAppId = getMetaData(UNION_APP_ID);
        }
        return mUnionAppId;
    }


    /**
     * Not cached: each call asks ChannelUtils, using whatever context is stored at that moment.
     */
    public String getUnionChannel() {
        return ChannelUtils.getChannal(mContext);
    }

    public String getUnionAnalysisId() {
        if (mAnalysisId == null) {
            mAnalysisId = getMetaData(UNION_ANALYSIS_ID);
        }
        return mAnalysisId;
    }

    /**
     * Uses the stored context first; the argument is used only when none is stored, and its
     * application context is then kept for later meta-data reads. If both are null the result
     * stays null and the next call tries again.
     */
    public String getPackageName(Context context) {
        if (mPackageName == null) {
            if (mContext != null) {
                mPackageName = mContext.getPackageName();
            } else if (context != null) {
                mContext = context.getApplicationContext();
                mPackageName = context.getPackageName();
            }
        }
        return mPackageName;
    }

    public String getPackageName() {
        return getPackageName(null);
    }

    /**
     * Cached after the first read; a missing key or an absent meta-data bundle gives false, since
     * false is Bundle.getBoolean's default.
     */
    public boolean isDebugEnable() {
        if (mDebugEnable == null) {
            mDebugEnable = getBooleanMetaData(UNION_DEBUG);
        }
        return mDebugEnable;
    }

    public String getUnionAppKey() {
        if (mUnionAppKey == null) {
            mUnionAppKey = getMetaData(UNION_APP_KEY);
        }
        return mUnionAppKey;
    }

    /**
     * Returns "" only when the package lookup fails; if the bundle exists but has no such key,
     * Bundle.getString yields null.
     */
    private String getStringMetaData(String name) {
        ApplicationInfo applicationInfo;
        String value = "";
        try {
            applicationInfo = mContext.getPackageManager().
                    getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, " +
                    "error message:" + e.getMessage());
            e.printStackTrace();
            return value;
        }
        if (applicationInfo.metaData != null) {
            value = applicationInfo.metaData.getString(name);
        } else {
            LogUtil.w("sdkinfo metaData is null");
        }
        return value;
    }

    /**
     * Gives -1 for a failed package lookup, while a key missing from an existing bundle gives
     * Bundle.getInt's default of 0, so the two cases can be told apart.
     */
    private Integer getIntegerMetaData(String name) {
        ApplicationInfo applicationInfo;
        Integer value = -1;
        try {
            applicationInfo = mContext.getPackageManager().
                    getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, " +
                    "error message:" + e.getMessage());
            e.printStackTrace();
            return value;
        }
        if (applicationInfo.metaData != null) {
            value = applicationInfo.metaData.getInt(name);
        } else {
            LogUtil.w("sdkinfo metaData is null");
        }
        return value;
    }

    private Boolean getBooleanMetaData(String name) {
        ApplicationInfo applicationInfo;
        boolean value = false;
        try {
            applicationInfo = mContext.getPackageManager().
                    getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, " +
                    "error message:" + e.getMessage());
            e.printStackTrace();
            return value;
        }
        if (applicationInfo.metaData != null) {
            value = applicationInfo.metaData.getBoolean(name);
        } else {
            LogUtil.w("sdkinfo metaData is null");
        }
        return value;
    }

    /**
     * Uses Bundle.get with String.valueOf so that numeric or boolean entries also come back as
     * text; for example, an integer entry 12345 gives "12345". Returns null only when the package
     * lookup fails or the bundle is absent.
     */
    private String getMetaData(String name) {
        ApplicationInfo applicationInfo;
        String value = null;
        try {
            applicationInfo = mContext.getPackageManager().
                    getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, " +
                    "error message:" + e.getMessage());
            e.printStackTrace();
            return value;
        }
        if (applicationInfo.metaData != null) {
            value = String.valueOf(applicationInfo.metaData.get(name));
        } else {
            LogUtil.w("sdkinfo metaData is null");
        }
        return value;
    }

    /**
     * Holds whatever the last setRoleInfo call stored, and is null until then.
     */
    public JhGameInfo getRoleInfo() {
        return mRoleInfo;
    }

    public void setRoleInfo(JhGameInfo mGameInfo) {
        mRoleInfo = mGameInfo;
    }
}
