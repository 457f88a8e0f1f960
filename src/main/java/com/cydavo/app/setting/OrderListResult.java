/*
 * Response carrier for an order list query, holding BaseResponse state plus a raw list that
 * OrderApi fills with OrderInfo objects.
 */
package com.cydavo.app.setting;

import com.cydavo.common.http.BaseResponse;

import java.util.List;

public class OrderListResult extends BaseResponse {

    private static final long serialVersionUID = -4994727467016579744L;

    private List orderList;

    public List getOrderList() {
        return orderList;
    }

    public void setOrderList(List orderList) {
        this.orderList = orderList;
    }
}
