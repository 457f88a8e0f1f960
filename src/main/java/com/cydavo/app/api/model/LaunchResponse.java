/*
 * Holds the launch reply: "ad_ver" is stored as a plain string, and "launch" arrives as raw text
 * that the setter parses into an AdInfo array with JsonUtils.parseArray.
 */
package com.cydavo.app.api.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.AdInfo;
import com.cydavo.app.utils.JsonUtils;
import com.cydavo.common.http.BaseResponse;

public class LaunchResponse extends BaseResponse {

	private static final long serialVersionUID = -7670277531754274716L;
	private String adVer;
	private AdInfo[] launch;

	@JSONField(name = "ad_ver")
	public void setAdVer(String adVer) {
		this.adVer = adVer;
	}

	@JSONField(name = "ad_ver")
	public String getAdVer() {
		return adVer;
	}

	@JSONField(name = "launch")
	public void setLaunch(String launch) {
		this.launch = JsonUtils.parseArray(launch, AdInfo.class);
	}

	@JSONField(name = "launch")
	public AdInfo[] getLaunch() {
		return launch;
	}

}
