/*
 * Calls the order endpoints. One call posts query parameters and turns the JSON "result" array
 * into OrderInfo objects inside an OrderListResult. The other sends a status change for one order
 * by GET and reports whether the server answered success. Both print JSON parse errors and return
 * a response whose ok flag was never set, while request errors propagate as RequestException.
 */
package com.cydavo.app.setting;

import com.cydavo.app.entry.OrderInfo;
import com.cydavo.app.request.MessageResponse;
import com.cydavo.app.request.RequestHelper;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.common.base.RequestException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderApi {

    public OrderListResult getOrderList(LinkedHashMap params) throws RequestException {
        String url = ApiUrls.purchaseOrderListUrl();
        OrderListResult orderList = new OrderListResult();
        String respond = RequestHelper.post(url, params);
        try {
            JSONObject jsonObj = new JSONObject(respond);
            // A reply without a result key counts as an empty answer, and the response is returned
            // with neither list nor ok flag set.
            if (!jsonObj.has("result")) {
                return orderList;
            }
            JSONArray jsonArray = jsonObj.getJSONArray("result");
            List list = new ArrayList();
            for (int i = 0; i < jsonArray.length(); i++) {
                OrderInfo order = new OrderInfo();
                order.fromJson(jsonArray.getString(i));
                list.add(order);
            }
            // The list and ok flag are set only after every element has parsed, so one bad element
            // leaves both unset.
            orderList.setOrderList(list);
            orderList.setOk(true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orderList;
    }

    public MessageResponse updateOrderState(long orderId, String status) throws RequestException {
        MessageResponse response = new MessageResponse();
        String url = ApiUrls.pointResetUrl(orderId, status);
        String resp = RequestHelper.get(url, null);
        try {
            JSONObject jsObj = new JSONObject(resp);
            // The comparison ignores case, so "SUCCESS" counts, while any other value or a missing
            // key leaves ok unset.
            if (jsObj.has("result") && "success".equalsIgnoreCase(jsObj.getString("result"))) {
                response.setOk(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }
}
