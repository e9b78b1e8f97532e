/*
 * Asks whether to take over a pending account, passed in as a LoginInfo under "account_info_key",
 * which must be present because its account is shown at once. "继承" logs in with that account's
 * token as an automatic login. On success it hands the response to the NativeLogic singleton and
 * opens the React page in login-success mode. "不继承" closes the prompt and starts the SDK's normal
 * login again.
 */
package com.velvonex.darkhorse_ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.velvonex.core.UnionSDK;
import com.velvonex.core.common.bean.LoginInfo;
import com.velvonex.core.common.bean.UserInfo;
import com.velvonex.core.interfaces.UnionCallBack;
import com.velvonex.core.react.NativeLogic;
import com.velvonex.core.server.account.NewAccountManager;
import com.velvonex.core.server.login.LoginResponse;
import com.velvonex.core.utils.UiUtil;
import com.velvonex.darkhorse_res.R;
import com.velvonex.darkhorse_ui.react.DhReactActivity;

/**
 * 继承账号：用待转移账号的 token 登录，或不继承进入普通登录
 */
public class InheritAccountActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.darkhorse_sure_dialog);
        LoginInfo loginInfo = (LoginInfo) getIntent().getSerializableExtra("account_info_key");
        ((TextView) findViewById(R.id.drakhorse_content)).setText("是否继承账号 " + loginInfo.getAccount() + "？");
        TextView tvInherit = findViewById(R.id.drakhorse_tv_sure);
        tvInherit.setText("继承");
        tvInherit.setOnClickListener(v -> inherit(loginInfo));
        TextView tvNo = findViewById(R.id.drakhorse_tv_cancle);
        tvNo.setText("不继承");
        tvNo.setOnClickListener(v -> {
            finish();
            // finish() runs before reLogin(), so the new login flow opens without this prompt
            // behind it.
            UnionSDK.getInstance().reLogin();
        });
    }

    /**
     * Builds an auto-login request from the stored token instead of a password, marked as not a
     * first visit and as coming from the login page.
     */
    private void inherit(LoginInfo loginInfo) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserAccount(loginInfo.getAccount());
        userInfo.setAutoToken(loginInfo.getToken());
        userInfo.setIsAuto(UserInfo.TRUE);
        userInfo.setIsFirstIn(UserInfo.FALSE);
        userInfo.setPageTag(UserInfo.IS_FROM_PAGE_LOGIN);
        // The dialog stays up until either callback hides it, and it blocks other taps meanwhile.
        UiUtil.showProgressDialog(this);
        new NewAccountManager().login(this, userInfo, 1, new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                UiUtil.hideProgressDialog(InheritAccountActivity.this);
                // The response is stored before DhReactActivity starts, and pageType is a static
                // the new page reads, so both must be set before startActivity.
                NativeLogic.getInstance().setResultResponse(loginResponse);
                DhReactActivity.pageType = DhReactActivity.LOGIN_SUCCESS;
                startActivity(new Intent(InheritAccountActivity.this, DhReactActivity.class));
                finish();
            }

            @Override
            public void onFailure(String message) {
                UiUtil.hideProgressDialog(InheritAccountActivity.this);
                // On failure the prompt stays open so the player can retry or choose not to
                // inherit.
                UiUtil.showLongToast(InheritAccountActivity.this, message);
            }
        });
    }
}
