/*
 * A response whose subclasses expose their parsed items as an array.
 */
package com.cydavo.common.http;

public abstract class ListResponse extends BaseResponse {

    private static final long serialVersionUID = 3057773465883389056L;
    
    public abstract Object[] getList();

}
