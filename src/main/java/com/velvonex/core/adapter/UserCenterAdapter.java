/*
 * Shows a floating "用户中心" button over the game activity; tapping it opens the account-center page
 * in a fullscreen dialog, with the current user's access token in the URL. A main-thread Handler
 * repeats a floating-tab request every polling seconds until resetLoop replaces it or release
 * cancels it. setUserInfo must come before a click, because the page URL reads the token from
 * mUserInfo. release removes the view, and the next showFloatWindow creates a new one.
 */
package com.velvonex.core.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velvonex.core.client.UserCenterChromeClient;
import com.velvonex.core.common.analysis.AnalysisManager;
import com.velvonex.core.common.bean.UnionUserInfo;
import com.velvonex.core.common.constants.Url;
import com.velvonex.core.utils.BHttpUtil;
import com.velvonex.core.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录后显示在游戏上方的用户中心悬浮按钮
 */
public class UserCenterAdapter {

    private final Context mContext;
    /**
     * Bound to the main looper, so the polling Runnable runs on the UI thread whichever thread
     * calls resetLoop.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private UnionUserInfo mUserInfo;
    private TextView mFloatView;
    /**
     * The Runnable now scheduled; it is kept so resetLoop and release can cancel exactly it.
     */
    private Runnable mLoop;

    public UserCenterAdapter(Context context) {
        mContext = context;
    }

    public void setUserInfo(UnionUserInfo userInfo) {
        mUserInfo = userInfo;
    }

    public void showFloatWindow() {
        // The view is built and added once; later calls only make it visible again. The context
        // must be an Activity, or the cast in addContentView fails.
        if (mFloatView == null) {
            mFloatView = new TextView(mContext);
            mFloatView.setText("用户中心");
            mFloatView.setTextColor(Color.WHITE);
            mFloatView.setBackgroundColor(0xFF2D7FF9);
            mFloatView.setPadding(20, 12, 20, 12);
            mFloatView.setOnClickListener(v -> openUserCenter());
            ((Activity) mContext).addContentView(mFloatView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        }
        mFloatView.setVisibility(View.VISIBLE);
    }

    public void hideFloatWindow() {
        if (mFloatView != null) {
            mFloatView.setVisibility(View.GONE);
        }
    }

    /**
     * 用户中心网页，带上 access token
     */
    private void openUserCenter() {
        // A new WebView and dialog are made on every tap. The chrome client is the shared one for
        // this context, so file-chooser results can be sent back through its onActivityResult.
        WebView webView = new WebView(mContext);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(UserCenterChromeClient.getInstance(mContext));
        webView.loadUrl(Url.ACCOUNT_CENTER + "?access_token=" + mUserInfo.getAccess_token());
        Dialog dialog = new Dialog(mContext, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(webView);
        dialog.show();
    }

    /**
     * 每 polling 秒获取一次悬浮窗 tab 数据
     */
    public void resetLoop(int polling) {
        // Cancels the previous loop first, so calling resetLoop again leaves only one loop
        // running.
        mHandler.removeCallbacks(mLoop);
        mLoop = new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<>();
                // Without a user the request still goes out, with an empty token.
                params.put("access_token", mUserInfo == null ? "" : mUserInfo.getAccess_token());
                BHttpUtil.getInstance().post(Url.GET_FLOATING_TAB_INFO, params, AnalysisManager.logCallback("floating tab"));
                // Reschedules itself after each request. For example, polling 30 gives 30 * 1000L
                // = 30000 ms; the long multiplication keeps large polling values from overflowing
                // int.
                mHandler.postDelayed(this, polling * 1000L);
            }
        };
        mHandler.postDelayed(mLoop, polling * 1000L);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("UserCenterAdapter onActivityResult requestCode=" + requestCode + ",resultCode=" + resultCode);
    }

    public void release() {
        // Stops polling and detaches the view. Setting mFloatView to null makes a later
        // showFloatWindow build and add a fresh view.
        mHandler.removeCallbacks(mLoop);
        if (mFloatView != null && mFloatView.getParent() != null) {
            ((ViewGroup) mFloatView.getParent()).removeView(mFloatView);
        }
        mFloatView = null;
    }
}
