/*
 * Replaces PayActivity's web page with a native dialog showing the product name and price. The pay
 * button places an order through the REQUEST_ORDER_NEW endpoint. Closing finishes the activity,
 * and PayActivity.onDestroy then reports the result.
 */
package com.velvonex.darkhorse_ui.pay;

import android.widget.TextView;

import com.velvonex.core.common.constants.Url;
import com.velvonex.darkhorse_res.R;

/**
 * 原生支付：显示商品与价格，按 pay_type 下单，关闭时查询支付结果
 */
public class NativePayActivity extends PayActivity {

    @Override
    protected void showPayUi() {
        setContentView(R.layout.darkhorse_sure_dialog);
        TextView tvContent = findViewById(R.id.drakhorse_content);
        // The price is in hundredths of a yuan: 600 shows as "6.0元". A null price shows nothing.
        tvContent.setText(mPayInfo.getProduct_name() + "\n" + (mPayInfo.getPrice() == null ? "" : mPayInfo.getPrice() / 100.0 + "元"));
        TextView tvPay = findViewById(R.id.drakhorse_tv_sure);
        tvPay.setText("支付");
        tvPay.setOnClickListener(v -> {
            // Disabling the button first keeps a second tap from placing a second order.
            tvPay.setEnabled(false);
            placeOrder(Url.REQUEST_ORDER_NEW, orderId -> tvContent.setText("订单 " + orderId + " 已创建，支付完成后关闭"));
        });
        TextView tvClose = findViewById(R.id.drakhorse_tv_cancle);
        tvClose.setText("关闭");
        tvClose.setOnClickListener(v -> finish());
    }
}
