package com.cydavo.common.http;

import d.a.a.a.c.h;

import java.util.Hashtable;

/**
 * Describes one request; getBody and getRetryCount are read by the sender of the request.
 */
public interface HttpRequest {

    public String getUrl();
    public Hashtable getParams();
    public Hashtable getHeaders();
    public h getBody();
    public String getContentType();
    public int getRetryCount();

}
