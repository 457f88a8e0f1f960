/*
 * Holds two int switch flags bound to the JSON keys manual_on and automatic_on through fastjson
 * accessors; values are stored as sent, with no check that they are 0 or 1.
 */
package com.cydavo.app.entry;

import com.alibaba.fastjson.annotation.JSONField;

public class SwitchState implements IEntity {
	private static final long serialVersionUID = -5150360084942339433L;

	public int manualOn;

	public int automaticOn;

	@JSONField(name = "manual_on")
	public void setManualOn(int manualOn) {
		this.manualOn = manualOn;
	}

	@JSONField(name = "manual_on")
	public int getManualOn() {
		return manualOn;
	}

	@JSONField(name = "automatic_on")
	public int getAutomaticOn() {
		return automaticOn;
	}

	@JSONField(name = "automatic_on")
	public void setAutomaticOn(int automaticOn) {
		this.automaticOn = automaticOn;
	}
}
