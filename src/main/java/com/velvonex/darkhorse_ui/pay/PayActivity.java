/*
 * Handles one payment per activity. It reads the user and pay info from intent extras, places an
 * order through PayManager, shows the order, then reports to the game through
 * UnionSDK.sPayInnerCallback when the activity is destroyed. The default UI loads the pay page for
 * the order id in a WebView. Subclasses override showPayUi and reuse placeOrder.
 */
package com.velvonex.darkhorse_ui.pay;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.velvonex.core.UnionSDK;
import com.velvonex.core.common.bean.PayInfo;
import com.velvonex.core.common.bean.UnionUserInfo;
import com.velvonex.core.common.constants.Url;
import com.velvonex.core.interfaces.UnionCallBack;
import com.velvonex.core.server.pay.PayManager;

import java.util.function.Consumer;

/**
 * 网页支付：下单后在 WebView 中打开支付页面，关闭时查询支付结果交给游戏
 */
public class PayActivity extends Activity {

    protected UnionUserInfo mUserInfo;
    protected PayInfo mPayInfo;
    /**
     * Set only by a successful order; onDestroy uses it to choose between querying status and
     * reporting failure.
     */
    private String mOrderId;
    /**
     * Reported when the page closes without an order; a failed order replaces it with the server's
     * message.
     */
    private String mCloseMessage = "支付取消";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserInfo = (UnionUserInfo) getIntent().getSerializableExtra("pay_user_info");
        mPayInfo = (PayInfo) getIntent().getSerializableExtra("pay_info");
        // Extras are read before showPayUi, since subclasses use mPayInfo right away.
        showPayUi();
    }

    protected void showPayUi() {
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        placeOrder(Url.REQUEST_ORDER, orderId -> webView.loadUrl(Url.SHOW_PAY_UI + "?order_id=" + orderId));
    }

    /**
     * Places the order at the given endpoint and passes its id to onOrder; on failure it records
     * the message and closes the page.
     */
    protected void placeOrder(String url, Consumer<String> onOrder) {
        PayManager.requestOrder(url, mUserInfo, mPayInfo, new UnionCallBack<String>() {
            @Override
            public void onSuccess(String orderId) {
                // Stored before onOrder runs, so the status query still happens even if the page
                // closes during onOrder.
                mOrderId = orderId;
                onOrder.accept(orderId);
            }

            @Override
            public void onFailure(String message) {
                mCloseMessage = message;
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mOrderId != null) {
            PayManager.queryPayStatus(mOrderId, UnionSDK.sPayInnerCallback);
        } else {
            UnionSDK.sPayInnerCallback.onFailure(mCloseMessage);
        }
    }
}
