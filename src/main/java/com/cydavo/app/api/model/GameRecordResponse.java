/*
 * Maps the reply key "record" onto a BetRecord array; the setter receives the value as raw text
 * and parses it with JsonUtils.parseArray, replacing any earlier array.
 */
package com.cydavo.app.api.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.chartdata.BetRecord;
import com.cydavo.app.utils.JsonUtils;
import com.cydavo.common.http.BaseResponse;

public class GameRecordResponse  extends BaseResponse {

	private static final long serialVersionUID = 8786657564658579724L;
	
	private BetRecord[] records;

	@JSONField(name = "record")
	public void setRecord(String records) {
		this.records = JsonUtils.parseArray(records,
				BetRecord.class);
	}

	@JSONField(name = "record")
	public BetRecord[] getRecord() {
		return records;
	}
}
