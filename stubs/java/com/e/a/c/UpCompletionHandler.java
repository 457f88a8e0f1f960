/*
 * Stand-in for the cloud upload SDK's completion callback (short names com.e.a.* in the code).
 */
package com.e.a.c;

import com.e.a.b.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
