package com.ly.child.pay;

/**
 * An order a billing plugin still holds; status is the plugin's own order state.
 */
public class PayOrderStatus {
    /**
     * Fields are public and stored as given.
     */
    public String orderNum;
    public int status;

    public PayOrderStatus(String orderNum, int status) {
        this.orderNum = orderNum;
        this.status = status;
    }
}
