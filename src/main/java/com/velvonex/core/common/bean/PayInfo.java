/*
 * Order that the game passes to pay(); LogicAction.pay looks only at pay_type to choose the pay
 * page, and the pages read the other fields.
 */
package com.velvonex.core.common.bean;

import java.io.Serializable;

/**
 * 游戏的订单，price 单位为分；union_extend、pay_type 可不传
 */
public class PayInfo implements Serializable {

    private String cp_order_id;
    private String product_name;
    /**
     * Integer, not int, so an unset price stays null.
     */
    private Integer price;
    private String union_extend;
    private String pay_type;

    public String getCp_order_id() {
        return cp_order_id;
    }

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public String getUnion_extend() {
        return union_extend;
    }

    public void setUnion_extend(String union_extend) {
        this.union_extend = union_extend;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    @Override
    public String toString() {
        // union_extend is left out of the printed form.
        return "PayInfo{cp_order_id='" + cp_order_id + "', product_name='" + product_name + "', price=" + price + ", pay_type='" + pay_type + "'}";
    }
}
