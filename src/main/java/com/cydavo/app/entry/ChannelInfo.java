package com.cydavo.app.entry;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A live channel: its id ("channel_id") and name, whether its pushes are on for the user ("is_push", the field the
 * push switch posts), and its anchor.
 */
public class ChannelInfo implements IEntity {
	private static final long serialVersionUID = -4404391452206914837L;
	public String id;
	public String name;
	/**
	 * fastjson reads and writes this as "is_push" through the annotated getter and setter.
	 */
	public boolean pushEnabled;
	private UserProfile2 anchor;

	/**
	 * Getter and setter both carry "channel_id", so parsing and serializing use the same key.
	 */
	@JSONField(name = "channel_id")
	public void setId(String id) {
		this.id = id;
	}

	@JSONField(name = "channel_id")
	public String getId() {
		return id;
	}

	@JSONField(name = "is_push")
	public void setPushEnabled(boolean pushEnabled) {
		this.pushEnabled = pushEnabled;
	}

	@JSONField(name = "is_push")
	public boolean getPushEnabled() {
		return pushEnabled;
	}

	@JSONField(name = "anchor")
	public UserProfile2 getAnchor() {
		return anchor;
	}

	@JSONField(name = "anchor")
	public void setAnchor(UserProfile2 anchor) {
		this.anchor = anchor;
	}
}
