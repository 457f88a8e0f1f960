/*
 * Holds parsed version-check data; the defaults of state false, code -1 and empty strings remain
 * when the reply has no usable result data.
 */
package com.cydavo.app.update;

import com.cydavo.common.http.BaseResponse;

public class VersionInfo extends BaseResponse{

	private static final long serialVersionUID = 5123742533678010191L;
	/**
	 * True only when the reply carried a result object.
	 */
	private boolean state = false;
	private String versionContent = "";
	/**
	 * -1 keeps a missing code below any non-negative stored code in UpdateManager's comparison.
	 */
	private int versionCode = -1;
	private String versionName = "";
	private String versionUrl = "";

	public boolean getState() {
		return this.state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	 public String getVersionContent() {
		 return this.versionContent;
	 }
	
	 public void setVersionContent(String versionContent) {
		 this.versionContent = versionContent;
	 }

	public void setVersionUrl(String versionUrl) {
		this.versionUrl = versionUrl;
	}

	public String getVersionUrl() {
		return versionUrl;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
}
