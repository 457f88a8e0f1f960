/*
 * Maps the reply key "banner_list" onto an array of BannerItem that fastjson builds directly,
 * since the setter takes the typed array rather than raw text.
 */
package com.cydavo.app.api.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.BannerItem;
import com.cydavo.common.http.BaseResponse;

public class BannerListResponse extends BaseResponse {

	private static final long serialVersionUID = 5027120708716570806L;
	private BannerItem[] banners;

	@JSONField(name = "banner_list")
	public BannerItem[] getBanners() {
		return banners;
	}

	@JSONField(name = "banner_list")
	public void setBanners(BannerItem[] banners) {
		this.banners = banners;
	}

}
