/*
 * Holds the product-list response, whose prod_list value is received as a JSON text that holds an
 * array of arrays of products. The setter parses that text into a list of ArrayList<ProductInfo>
 * groups, which the activity and the adapter then index by group and child.
 */
package com.cydavo.app.shopping;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.ProductInfo;
import com.cydavo.app.utils.JsonUtils;
import com.cydavo.common.http.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MallProductResult extends BaseResponse {
	private static final long serialVersionUID = 8228884791601335169L;
    private List productList;
	/**
	 * Each outer element is read as a string and parsed again as an array, and each inner element
	 * is parsed into a ProductInfo. An input of [[a,b],[c]] gives two groups of sizes 2 and 1. A
	 * null input, or a JSONException at any point, leaves productList unchanged, because the field
	 * is assigned only after the whole parse succeeds.
	 */
	@JSONField(name = "prod_list")
	public void setProdList(String prodList) {
		try {

			if (prodList != null) {
				JSONArray listArray = new JSONArray(
						prodList);
				List productList = new ArrayList();
				int count = listArray.length();
				for (int i = 0; i < count; i++) {
					JSONArray ProductArray = new JSONArray(
							listArray.getString(i));
					ArrayList<ProductInfo> products = new ArrayList<ProductInfo>();
					for(int j = 0; j < ProductArray.length(); j++)
					{
						products.add(JsonUtils.parseObject(
								ProductArray.getString(j),ProductInfo.class));
					}
					productList.add(products);
				}
				this.productList = productList;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@JSONField(name = "prod_list")
	public List getProdList() {
		return this.productList;
	}
}
