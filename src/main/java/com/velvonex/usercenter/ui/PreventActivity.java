/*
 * Shows the anti-addiction notice from the PREVENT_CONTENT extra in the shared dialog layout.
 * "实名认证" opens real-name authentication with the auth_type extra, and "关闭" just closes the page.
 */
package com.velvonex.usercenter.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.velvonex.core.action.UiAction;
import com.velvonex.core.utils.LogUtil;
import com.velvonex.darkhorse_res.R;

/**
 * 防沉迷页面：提示内容、实名认证按钮与关闭
 */
public class PreventActivity extends Activity {

    public static final String LOGIN_TIME = "login_time";
    public static final String PREVENT_CONTENT = "prevent_content";
    public static final String STAGE_TAG = "stage_tag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.darkhorse_sure_dialog);
        // login_time and stage_tag are only logged here, not used otherwise.
        LogUtil.d("PreventActivity loginTime=" + getIntent().getIntExtra(LOGIN_TIME, 0) + ",stageTag=" + getIntent().getIntExtra(STAGE_TAG, 0));
        // This reads the same extra key that AddicationActivity uses, so one value can pass
        // straight through to the authentication page.
        int authType = getIntent().getIntExtra(AddicationActivity.AUTH_TYPE, 0);
        ((TextView) findViewById(R.id.drakhorse_content)).setText(getIntent().getStringExtra(PREVENT_CONTENT));
        TextView tvRealName = findViewById(R.id.drakhorse_tv_sure);
        tvRealName.setText("实名认证");
        tvRealName.setOnClickListener(v -> {
            new UiAction().invokeRealNameUI(this, authType);
            // The notice closes after starting the authentication flow, so going back does not
            // return to it.
            finish();
        });
        TextView tvClose = findViewById(R.id.drakhorse_tv_cancle);
        tvClose.setText("关闭");
        tvClose.setOnClickListener(v -> finish());
    }
}
