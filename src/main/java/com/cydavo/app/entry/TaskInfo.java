/*
 * Describes a task by id, integer type, title, description text, a status held both as an int and
 * as a display string, an icon url and a web url. Each field is tied to a snake_case JSON key
 * through a fastjson accessor pair.
 */
package com.cydavo.app.entry;

import com.alibaba.fastjson.annotation.JSONField;

public class TaskInfo implements IEntity {
	private static final long serialVersionUID = 7656074367829335947L;
	public String taskId;
	public int type;
	public String title;
	public String des;
	/**
	 * status and statusStr come from separate keys, status and status_str; nothing here keeps them
	 * consistent.
	 */
	public int status;
	public String statusStr;
	public String iconUrl;
	/**
	 * webUrl is read from web_url and is separate from iconUrl.
	 */
	public String webUrl;

	/**
	 * Getters come before setters in this class; fastjson pairs them through the annotation name,
	 * so their order does not matter.
	 */
	@JSONField(name = "task_id")
	public String getTaskId() {
		return taskId;
	}

	@JSONField(name = "task_id")
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	@JSONField(name = "type")
	public int getType() {
		return type;
	}

	@JSONField(name = "type")
	public void setType(int type) {
		this.type = type;
	}

	@JSONField(name = "title")
	public String getTitle() {
		return title;
	}

	@JSONField(name = "title")
	public void setTitle(String title) {
		this.title = title;
	}

	@JSONField(name = "des")
	public String getDes() {
		return des;
	}

	@JSONField(name = "des")
	public void setDes(String des) {
		this.des = des;
	}

	@JSONField(name = "status")
	public int getStatus() {
		return status;
	}

	@JSONField(name = "status")
	public void setStatus(int status) {
		this.status = status;
	}

	@JSONField(name = "status_str")
	public String getStatusStr() {
		return statusStr;
	}

	@JSONField(name = "status_str")
	public void setStatusStr(String statusStr) {
		this.statusStr = statusStr;
	}

	@JSONField(name = "icon_url")
	public String getIconUrl() {
		return iconUrl;
	}

	@JSONField(name = "icon_url")
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	@JSONField(name = "web_url")
	public String getWebUrl() {
		return webUrl;
	}

	@JSONField(name = "web_url")
	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

}
