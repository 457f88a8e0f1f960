package com.cydavo.app.hearsay;

import com.cydavo.app.entry.Comment;
import com.cydavo.app.entry.HearsayItem;
import com.cydavo.common.http.BaseResponse;

import java.util.ArrayList;

/**
 * Reply of the hearsay requests: a page of items, one item with its reviews, or the result of a
 * like, review or publish.
 */
public class HearsayResponse extends BaseResponse {

    private static final long serialVersionUID = -4419523962384905374L;

    /**
     * List requests set items, and detail requests set item and reviews; the fields not set stay
     * null.
     */
    public ArrayList<HearsayItem> items;

    public HearsayItem item;

    public ArrayList<Comment> reviews;

    private Object data;

    private String message;

    /** What a review or publish reply carries under "result"; null when it carries nothing. */
    public Object getData() {
        return data;
    }

    void setData(Object data) {
        this.data = data;
    }

    /** The server's words on a publish ("message"). */
    public String getMessage() {
        return message;
    }

    void setMessage(String message) {
        this.message = message;
    }
}
