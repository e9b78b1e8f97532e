/*
 * A self-removing overlay label for addiction-prevention notices. show sets the text from the type
 * and the toast time, adds the view at the top centre of the activity content, and removes it
 * after 5 seconds. A tap removes it early and notifies the listener.
 */
package com.velvonex.core.react.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 防沉迷提示，显示在游戏界面上方，点击进入实名认证；type 1 为实名提示
 */
public class AddictionToastView extends TextView {

    public interface OnAddicationClickListener {
        void onAddicationClick();
    }

    /**
     * Display time in milliseconds, 5 seconds.
     */
    private static final long SHOW_TIME = 5000;

    private final Activity mActivity;
    private final int mType;
    private OnAddicationClickListener mListener;
    private String mToastTime;

    public AddictionToastView(Activity activity) {
        // Type 0 selects the general notice text; only 1 selects the real-name text.
        this(activity, 0);
    }

    public AddictionToastView(Activity activity, int type) {
        super(activity);
        mActivity = activity;
        mType = type;
        // Alpha 0xCC is 204 of 255, about 80 percent opaque black.
        setBackgroundColor(0xCC000000);
        setTextColor(Color.WHITE);
        // Padding values are in raw pixels, not dp.
        setPadding(24, 16, 24, 16);
        // Dismisses before notifying, so the listener sees the view already gone.
        setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onAddicationClick();
            }
        });
    }

    public void setAddicationClick(OnAddicationClickListener listener) {
        mListener = listener;
    }

    public void setToastTime(String toastTime) {
        mToastTime = toastTime;
    }

    public void show() {
        // setToastTime must be called before show, because the time is concatenated into the text
        // at this point.
        setText(mType == 1 ? "您还未实名认证，" + mToastTime + "，点击前往实名认证" : "防沉迷提示：" + mToastTime);
        mActivity.addContentView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        // If a tap already removed the view, the delayed dismiss finds no parent and does nothing.
        postDelayed(this::dismiss, SHOW_TIME);
    }

    private void dismiss() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
