/*
 * Posts order creation and order-status queries through the shared HTTP helper. PayInnerCallback
 * forwards payment results to the game's callback.
 */
package com.velvonex.core.server.pay;

import com.velvonex.core.common.bean.PayInfo;
import com.velvonex.core.common.bean.UnionUserInfo;
import com.velvonex.core.common.constants.Url;
import com.velvonex.core.httpServer.NewAccountHttpHelper;
import com.velvonex.core.interfaces.UnionCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * 下单与查询支付状态
 */
public class PayManager {

    /**
     * 下单，成功时回调订单号
     */
    public static void requestOrder(String url, UnionUserInfo userInfo, PayInfo payInfo, UnionCallBack<String> callBack) {
        Map<String, Object> params = new HashMap<>();
        // The user id and access token come from the logged-in UnionUserInfo, and the rest from
        // the game's PayInfo.
        params.put("union_user_id", userInfo.getUnion_user_id());
        params.put("access_token", userInfo.getAccess_token());
        params.put("cp_order_id", payInfo.getCp_order_id());
        params.put("product_name", payInfo.getProduct_name());
        params.put("price", payInfo.getPrice());
        params.put("union_extend", payInfo.getUnion_extend());
        params.put("pay_type", payInfo.getPay_type());
        NewAccountHttpHelper.getInstance().post(url, params, String.class, callBack);
    }

    /**
     * 查询订单是否已支付，结果交给游戏的支付回调
     */
    public static void queryPayStatus(String orderId, UnionCallBack callBack) {
        // Sends only the order id; the reply reaches callBack as String text.
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", orderId);
        NewAccountHttpHelper.getInstance().post(Url.QUERY_ORDER_PAY_STATUS_URL, params, String.class, callBack);
    }

    /**
     * 支付结果交给游戏
     */
    public static class PayInnerCallback implements UnionCallBack {

        private final UnionCallBack mCallBack;

        public PayInnerCallback(UnionCallBack callBack) {
            mCallBack = callBack;
        }

        @Override
        public void onSuccess(Object o) {
            mCallBack.onSuccess(o);
        }

        @Override
        public void onFailure(String message) {
            mCallBack.onFailure(message);
        }
    }
}
