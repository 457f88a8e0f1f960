/*
 * Callback the login manager passes when setting the push alias and tags. Its gotResult is empty,
 * so the result code is not checked.
 */
package com.cydavo.app.user;

import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

class PushAliasCallback implements TagAliasCallback {
	final LoginUserManager manager;


	PushAliasCallback(LoginUserManager manager) {
		this.manager = manager;
	}


	@Override
	public void gotResult(int code, String alias, Set tags) {
	}
}
