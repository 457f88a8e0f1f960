/*
 * Response type holding one integer type; it stays -2 until setType is called.
 */
package com.cydavo.app.user;

import com.cydavo.common.http.BaseResponse;

public class UserTypeResult extends BaseResponse{

	private static final long serialVersionUID = -2450219837763996367L;
	private int type = -2;
	
	public int getType() {
		return this.type;
	}
	public void setType(int type) {
		this.type = type;
	}
}
