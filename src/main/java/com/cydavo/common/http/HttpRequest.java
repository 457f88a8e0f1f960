/*
 * Describes one HTTP request: URL, parameter and header tables, body, content type and retry
 * count.
 */
package com.cydavo.common.http;

import org.apache.commons.httpclient.methods.RequestEntity;

import java.util.Hashtable;

public interface HttpRequest {

    public String getUrl();
    public Hashtable getParams();
    public Hashtable getHeaders();
    public RequestEntity getBody();
    public String getContentType();
    public int getRetryCount();

}
