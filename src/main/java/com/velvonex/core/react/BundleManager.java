/*
 * Finds the React Native bundle path to load: it asks the server whether a newer bundle exists for
 * this engine version and the locally recorded bundle version. If so, it downloads the bundle into
 * the app's private files directory and reports that path. Every failure path falls back to
 * keptBundle, which reports the bundle already on disk, or fails with "no bundle" if none exists.
 * The stored bundle_version preference is the shared state: it is sent on each check and rewritten
 * only after a download is written out.
 */
package com.velvonex.core.react;

import android.content.Context;

import com.velvonex.core.common.bean.SdkInfo;
import com.velvonex.core.common.constants.Url;
import com.velvonex.core.httpServer.NewAccountHttpHelper;
import com.velvonex.core.interfaces.UnionCallBack;
import com.velvonex.core.utils.BCallback;
import com.velvonex.core.utils.BHttpUtil;
import com.velvonex.core.utils.LogUtil;
import com.velvonex.core.utils.PreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RN 页面包：检查更新，有新包时下载到应用目录，回调包的路径
 */
public class BundleManager {

    private static final String BUNDLE_FILE = "index.android.bundle";
    private static final String BUNDLE_VERSION = "bundle_version";

    private static BundleManager sInstance;

    /**
     * Lazily creates the single shared instance on the first call.
     */
    public static BundleManager getInstance() {
        if (sInstance == null) {
            sInstance = new BundleManager();
        }
        return sInstance;
    }

    /**
     * Always ends in exactly one callBack call, either through download or through keptBundle.
     */
    public void init(Context context, UnionCallBack<String> callBack) {
        File bundle = new File(context.getFilesDir(), BUNDLE_FILE);
        Map<String, Object> params = new HashMap<>();
        params.put("rn_version", SdkInfo.getInstance().getRnEngineVersion());
        // On the first run nothing is stored yet, so whatever PreferenceUtil returns for an
        // unknown key is sent as the version.
        params.put(BUNDLE_VERSION, PreferenceUtil.getString(context, BUNDLE_VERSION));
        NewAccountHttpHelper.getInstance().post(Url.OAUTH_CHECK_BUNDLE, params, String.class, new UnionCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject update = new JSONObject(data);
                    // A missing or false "update" falls through to the kept bundle. A true flag
                    // with no "url" or "version" throws JSONException, is logged, and also falls
                    // through.
                    if (update.optBoolean("update")) {
                        download(context, update.getString("url"), update.getString("version"), bundle, callBack);
                        return;
                    }
                } catch (JSONException e) {
                    LogUtil.e("bundle check data error: " + e.getMessage());
                }
                keptBundle(bundle, callBack);
            }

            @Override
            public void onFailure(String message) {
                LogUtil.e("bundle check fail: " + message);
                keptBundle(bundle, callBack);
            }
        });
    }

    /**
     * Overwrites the bundle file with the downloaded text. This runs inside BCallback.onSuccess,
     * which BCallback delivers on the main thread.
     */
    private void download(Context context, String url, String version, File bundle, UnionCallBack<String> callBack) {
        BHttpUtil.getInstance().get(url, new BCallback() {
            @Override
            public void onSuccess(String data) {
                try (FileOutputStream out = new FileOutputStream(bundle)) {
                    out.write(data.getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    // Routes a write error through this callback's own onFailure, so it is logged
                    // and falls back to whatever file exists.
                    onFailure(e.getMessage());
                    return;
                }
                // The version is saved only after the file write succeeds, so a failed download
                // keeps the old version and the next check asks again.
                PreferenceUtil.putString(context, BUNDLE_VERSION, version);
                callBack.onSuccess(bundle.getAbsolutePath());
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.e("bundle download fail: " + msg);
                keptBundle(bundle, callBack);
            }
        });
    }

    private void keptBundle(File bundle, UnionCallBack<String> callBack) {
        if (bundle.exists()) {
            callBack.onSuccess(bundle.getAbsolutePath());
        } else {
            callBack.onFailure("no bundle");
        }
    }
}
