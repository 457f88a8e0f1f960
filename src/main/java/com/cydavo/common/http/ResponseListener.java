package com.cydavo.common.http;

import d.a.a.a.i;
import d.a.a.a.l;

/**
 * Callbacks for the parts of one response: status code, raw body bytes, headers and cookies.
 */
public interface ResponseListener {

    public void onStatusCode(int statusCode);
    public void onBody(byte[] body);
    public void onHeaders(i[] headers);
    public void onCookies(l[] cookies);
}
