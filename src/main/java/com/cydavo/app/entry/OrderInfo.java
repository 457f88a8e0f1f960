/*
 * Parses an order record from JSON text. The public fromJson builds a JSONObject and passes it to
 * a private overload, which copies each non-null key (order_id, type, title, create_time, status,
 * info) into the matching field. Absent or null keys leave fields untouched, so the int fields
 * stay 0 on a fresh object.
 */
package com.cydavo.app.entry;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfo implements IEntity {
    private static final long serialVersionUID = -8956427889186089375L;
    /**
     * 订单编号
     */
    public String orderId;
    /**
     * 订单类型
     */
    public int type;
    /**
     * 标题
     */
    public String title;
    /**
     * 创建时间
     */
    public String createTime;
    /**
     * 处理状态
     */
    public int status;
    /**
     * 附加信息
     */
    public String info;

    public void fromJson(String json) {
        try {
            // Malformed text is printed, and no field changes.
            JSONObject jsonObject = new JSONObject(json);
            fromJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A wrongly typed value, such as a non-numeric status, prints the exception and skips every
     * later key.
     */
    private void fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                if (!jsonObject.isNull("order_id")) {
                    orderId = jsonObject.getString("order_id");
                }
                if (!jsonObject.isNull("type")) {
                    type = jsonObject.getInt("type");
                }
                if (!jsonObject.isNull("title")) {
                    title = jsonObject.getString("title");
                }
                if (!jsonObject.isNull("create_time")) {
                    createTime = jsonObject.getString("create_time");
                }
                if (!jsonObject.isNull("status")) {
                    status = jsonObject.getInt("status");
                }
                if (!jsonObject.isNull("info")) {
                    info = jsonObject.getString("info");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
