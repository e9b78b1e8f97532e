/*
 * Lists UserInfo accounts for a ListView, one row per account with its name and a delete control.
 * Rows are inflated once and reused. Clicks on a row's delete control report that row's position
 * to the listener set through setOnItemClickListener.
 */
package com.velvonex.core.react.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvonex.core.common.bean.UserInfo;
import com.velvonex.darkhorse_res.R;

import java.util.List;

/**
 * 账号列表，每行一个账号和删除按钮
 */
public class AccountAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        // 点击了该行的删除
        void onItemClick(int position);
    }

    private final Activity mActivity;
    private final List<UserInfo> mUserInfos;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Keeps the caller's list itself, so the caller must call notifyDataSetChanged after changing
     * it.
     */
    public AccountAdapter(Activity activity, List<UserInfo> userInfos) {
        mActivity = activity;
        mUserInfos = userInfos;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return mUserInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mUserInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when an earlier account is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the ListView offers one, and inflates a new row otherwise.
        View view = convertView != null ? convertView
                : mActivity.getLayoutInflater().inflate(R.layout.darkhorse_item_account, parent, false);
        ((TextView) view.findViewById(R.id.darkhorse_tv_account)).setText(mUserInfos.get(position).getUserAccount());
        // Rebinds the click handler on every call, so a recycled row reports its current position
        // rather than the one it was first built for.
        view.findViewById(R.id.darkhorse_tv_delete).setOnClickListener(v -> {
            // The listener is read at click time, so one set after the rows are drawn still
            // receives clicks.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position);
            }
        });
        return view;
    }
}
