/*
 * Response type adding a single registered flag, read through isRegistered and set through
 * setRegistered, to BaseResponse.
 */
package com.cydavo.app.user;

import com.cydavo.common.http.BaseResponse;

public class RegisterResult extends BaseResponse{

	private static final long serialVersionUID = 1444303390873079370L;
	private boolean registered;
	
	public boolean isRegistered() {
		return registered;
	}
	public void setRegistered(boolean registered) {
		this.registered = registered;
	}
	
	
}
