/*
 * Callback that receives a response in parts: status code, raw body bytes, cookies and headers.
 */
package com.cydavo.common.http;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.Header;

public interface ResponseListener {

    public void onStatusCode(int statusCode);
    public void onBody(byte[] body);
    public void onCookies(Cookie[] cookies);
    public void onHeaders(Header[] headers);
}
