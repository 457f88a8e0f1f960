/*
 * Carries a link's title, content text, target url and image url, each mapped to JSON through a
 * fastjson getter and setter pair.
 */
package com.cydavo.app.entry;

import com.alibaba.fastjson.annotation.JSONField;

public class LinkInfo implements IEntity {

	private static final long serialVersionUID = -5795759746806705055L;

	public String title;

	public String content;

	public String url;

	public String imageUrl;

	@JSONField(name = "title")
	public void setTitle(String title) {
		this.title = title;
	}

	@JSONField(name = "title")
	public String getTitle() {
		return title;
	}

	@JSONField(name = "content")
	public void setContent(String content) {
		this.content = content;
	}

	@JSONField(name = "content")
	public String getContent() {
		return content;
	}

	@JSONField(name = "url")
	public void setUrl(String url) {
		this.url = url;
	}

	@JSONField(name = "url")
	public String getUrl() {
		return url;
	}

	/**
	 * The JSON key here is image_url, the only key in this class that differs from its field name.
	 */
	@JSONField(name = "image_url")
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	@JSONField(name = "image_url")
	public String getImageUrl() {
		return imageUrl;
	}

}
