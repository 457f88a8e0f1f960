/*
 * Response type with an invite code and share text, mapped by fastjson from the JSON keys
 * invite_code and share_text through the annotated getters and setters.
 */
package com.cydavo.app.user;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.common.http.BaseResponse;

public class InviteInfo extends BaseResponse {

	private static final long serialVersionUID = 5660765699942196292L;

	/**
	 * The public fields can also be set directly, which bypasses the setters but leaves the same
	 * values for the getters.
	 */
	public String inviteCode;

	public String shareText;

	@JSONField(name = "invite_code")
	public String getInviteCode() {
		return inviteCode;
	}

	@JSONField(name = "invite_code")
	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	@JSONField(name = "share_text")
	public String getShareText() {
		return shareText;
	}

	@JSONField(name = "share_text")
	public void setShareText(String shareText) {
		this.shareText = shareText;
	}


}
