/*
 * Backs the registration page. Two server requests share one helper and answer a React Native
 * callback with 1 plus the data, or 0 plus the message. screenshot saves the visible window into
 * the system gallery unless mPlayerScreenshot is set. mPlayerScreenshot is set by the gallery
 * observer that registerSnapShotObsever installs. destroy must be called to unregister that
 * observer.
 */
package com.velvonex.core.react.module;

import android.app.Activity;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.facebook.react.bridge.Callback;
import com.velvonex.core.common.constants.Url;
import com.velvonex.core.httpServer.NewAccountHttpHelper;
import com.velvonex.core.interfaces.UnionCallBack;
import com.velvonex.core.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * 注册页：随机账号密码、下载二维码、注册成功后截图保存账号
 */
public class RegisterScreenLogic {

    private final Activity mActivity;
    private ContentObserver mSnapShotObserver;
    // 玩家已自己截图，不再替他截图
    private boolean mPlayerScreenshot = false;

    public RegisterScreenLogic(Activity activity) {
        mActivity = activity;
    }

    /**
     * 成功回调 (1, account, password)，失败 (0, msg)
     */
    public void getRegisterInfo(final Callback callback) {
        // Keys absent from the server map are passed on as null.
        request(Url.OAUTH_RANDOM_ACCOUNT_PSD, data -> callback.invoke(1, data.get("account"), data.get("password")), callback);
    }

    /**
     * 成功回调 (1, 二维码地址)，失败 (0, msg)
     */
    public void getQrCode(final Callback callback) {
        request(Url.OAUTH_GET_QR_CODE_URL, data -> callback.invoke(1, data.get("qr_code_url")), callback);
    }

    /**
     * Posts an empty parameter map and asks for the data parsed as a Map. The success path lets
     * onData decide what to invoke; the failure path always answers (0, message).
     */
    private void request(String url, Consumer<Map> onData, Callback callback) {
        NewAccountHttpHelper.getInstance().post(url, new HashMap<>(), Map.class, new UnionCallBack<Map>() {
            @Override
            public void onSuccess(Map data) {
                onData.accept(data);
            }

            @Override
            public void onFailure(String message) {
                callback.invoke(0, message);
            }
        });
    }

    /**
     * 把当前页面（新账号与密码）存入系统图库
     */
    public void screenshot() {
        // After the observer has seen any gallery change, the page is never captured again by this
        // instance, because the flag is never reset.
        if (mPlayerScreenshot) {
            LogUtil.d("player took a screenshot already");
            return;
        }
        View decorView = mActivity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, which a window that is not laid out yet
        // reports. Clamping to 1 gives a 1x1 image instead.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decorView.getWidth(), 1), Math.max(decorView.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decorView.draw(new Canvas(bitmap));
        // Titles the image with the current millisecond time, for example account_1700000000000,
        // and passes no description.
        MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), bitmap, "account_" + System.currentTimeMillis(), null);
    }

    /**
     * 监听系统图库，记下玩家自己的截图
     */
    public void registerSnapShotObsever() {
        // Any change reported under the images URI sets the flag, not only a screenshot. The
        // handler runs onChange on the main looper.
        mSnapShotObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                mPlayerScreenshot = true;
            }
        };
        // true also reports changes to descendant URIs of the images collection, such as single
        // image rows.
        mActivity.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mSnapShotObserver);
    }

    /**
     * Clearing the field makes repeated destroy calls harmless.
     */
    public void destroy() {
        if (mSnapShotObserver != null) {
            mActivity.getContentResolver().unregisterContentObserver(mSnapShotObserver);
            mSnapShotObserver = null;
        }
    }
}
