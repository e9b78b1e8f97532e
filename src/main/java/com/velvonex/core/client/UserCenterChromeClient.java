/*
 * Lets a WebView page pick a file: onShowFileChooser keeps the page's callback and opens the
 * system content picker, and onActivityResult passes the chosen Uri, or null on cancel, back to
 * that callback. One instance is kept per context. The activity's onActivityResult has to forward
 * results here, or the page waits for an answer that never arrives.
 */
package com.velvonex.core.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 用户中心网页的文件选择：打开系统选择器，结果交回网页
 */
public class UserCenterChromeClient extends WebChromeClient {

    /**
     * Request code that onActivityResult uses to tell picker results from other activity results.
     */
    public static final int FILE_CHOOSER_REQUEST_CODE = 2001;

    private static UserCenterChromeClient sInstance;

    private final Context mContext;
    private ValueCallback<Uri[]> mFilePathCallback;

    private UserCenterChromeClient(Context context) {
        mContext = context;
    }

    public static UserCenterChromeClient getInstance(Context context) {
        // A different context replaces the instance, and the old instance's pending file callback
        // is no longer reachable through getInstance.
        if (sInstance == null || sInstance.mContext != context) {
            sInstance = new UserCenterChromeClient(context);
        }
        return sInstance;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Returning true tells the WebView that this client will answer filePathCallback; the
        // context must be an Activity for startActivityForResult.
        mFilePathCallback = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        ((Activity) mContext).startActivityForResult(intent, FILE_CHOOSER_REQUEST_CODE);
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || mFilePathCallback == null) {
            return;
        }
        // A cancelled result or an Intent with no data gives null, which tells the page no file
        // was chosen.
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        mFilePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        // Cleared after answering, so a repeated result for the same request code is ignored.
        mFilePathCallback = null;
    }
}
