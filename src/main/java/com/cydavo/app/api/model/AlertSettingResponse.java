/*
 * Holds the alert settings reply: "alerts" is parsed from raw text into a PriceLimit array by its
 * setter, and "setting" is filled directly as a SwitchState.
 */
package com.cydavo.app.api.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.PriceLimit;
import com.cydavo.app.entry.SwitchState;
import com.cydavo.app.utils.JsonUtils;
import com.cydavo.common.http.BaseResponse;

public class AlertSettingResponse extends BaseResponse {

	private static final long serialVersionUID = 6238734163092457359L;

	private PriceLimit[] alerts;
	
	private SwitchState setting;

	@JSONField(name = "alerts")
	public void setAlerts(String alerts) {
		this.alerts = JsonUtils.parseArray(alerts, PriceLimit.class);
	}
	
	@JSONField(name = "alerts")
	public PriceLimit[] getAlerts() {
		return alerts;
	}

	@JSONField(name = "setting")
	public SwitchState getSetting() {
		return setting;
	}

	@JSONField(name = "setting")
	public void setSetting(SwitchState setting) {
		this.setting = setting;
	}
	
}
