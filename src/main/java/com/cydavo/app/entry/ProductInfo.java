/*
 * Describes a product by id, integer type, title, price text and two icon urls, each bound to a
 * snake_case JSON key through fastjson accessors.
 */
package com.cydavo.app.entry;

import com.alibaba.fastjson.annotation.JSONField;

public class ProductInfo implements IEntity {
	private static final long serialVersionUID = 7129930596767266304L;
	public String prodId;
	public int type;
	public String title;
	/**
	 * Price is kept as a String, so the JSON value is stored without numeric parsing or rounding.
	 */
	public String price;
	public String iconUrl;
	public String fIconUrl;

	@JSONField(name = "prod_id")
	public void setProdId(String prodId) {
		this.prodId = prodId;
	}

	@JSONField(name = "prod_id")
	public String getProdId() {
		return prodId;
	}

	@JSONField(name = "type")
	public void setType(int type) {
		this.type = type;
	}

	@JSONField(name = "type")
	public int getType() {
		return type;
	}

	@JSONField(name = "title")
	public void setTitle(String title) {
		this.title = title;
	}

	@JSONField(name = "title")
	public String getTitle() {
		return title;
	}

	@JSONField(name = "price")
	public void setPrice(String price) {
		this.price = price;
	}

	@JSONField(name = "price")
	public String getPrice() {
		return price;
	}

	@JSONField(name = "icon_url")
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	@JSONField(name = "icon_url")
	public String getIconUrl() {
		return iconUrl;
	}

	/**
	 * fIconUrl maps to f_icon_url and iconUrl to icon_url; the two are independent and neither
	 * falls back to the other.
	 */
	@JSONField(name = "f_icon_url")
	public void setFIconUrl(String fIconUrl) {
		this.fIconUrl = fIconUrl;
	}

	@JSONField(name = "f_icon_url")
	public String getFIconUrl() {
		return fIconUrl;
	}
}
