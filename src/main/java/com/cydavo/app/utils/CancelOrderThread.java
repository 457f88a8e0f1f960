/*
 * Runs the cancel-order request off the calling thread. It sends id, cuid and competition_id to
 * the URL from ApiUrls.cancelOrderUrl and parses the reply as an ArticleStatus. It then signals
 * the ResponseHandler with sendSuccess, sendFailure or sendStart.
 */
package com.cydavo.app.utils;

import com.cydavo.app.request.ArticleStatus;
import com.cydavo.app.request.ResponseHandler;
import com.cydavo.app.request.ResultParser;
import com.cydavo.common.base.RequestException;

import java.util.LinkedHashMap;

class CancelOrderThread extends Thread{
	private final long id;
	private final String cuid;
	private final String competitionId;
	private final ResponseHandler callback;
	
	CancelOrderThread(long id, String cuid, String competitionId, ResponseHandler callback){
		this.id = id;
		this.cuid = cuid;
		this.competitionId = competitionId;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		try {
			String url = ApiUrls.cancelOrderUrl(id);
			// LinkedHashMap keeps the parameters in insertion order: id, cuid, competition_id.
			LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("id", id);
			map.put("cuid", cuid);
			map.put("competition_id", competitionId);
			ArticleStatus status = ResultParser.getForObject(url, map, ArticleStatus.class);
			// A null parse result counts as a failure and reaches sendFailure as null.
			if (status != null && status.isSuccess()) {
				callback.sendSuccess();
			} else {
				callback.sendFailure(status);
			}
		} catch (RequestException e) {
			// A RequestException is reported through sendStart, not sendFailure; any other
			// exception is not caught and ends the thread without a callback.
			callback.sendStart();
		}
	}
}
