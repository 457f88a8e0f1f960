/*
 * Server response whose list field holds one page of messages.
 */
package com.cydavo.app.setting;

import java.util.List;

import com.cydavo.common.http.BaseResponse;

class MessageListData extends BaseResponse {

	private static final long serialVersionUID = 4546394798233331936L;

	public List list;
}
