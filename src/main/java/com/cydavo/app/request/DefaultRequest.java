/*
 * Concrete BaseRequest with null content type and zero retries.
 */
package com.cydavo.app.request;

class DefaultRequest extends BaseRequest {
	@Override
	public String getContentType() {
		return null;
	}

	@Override
	public int getRetryCount() {
		return 0;
	}
}
