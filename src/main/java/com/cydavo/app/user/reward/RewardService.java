/*
 * Blocking network calls for reward actions: claiming a task by user id and task type, and
 * redeeming an exchange code. Both parse the reply into a MessageResponse and pass
 * RequestException on to the caller.
 */
package com.cydavo.app.user.reward;

import com.cydavo.app.request.MessageResponse;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.common.base.RequestException;

import java.util.LinkedHashMap;

public class RewardService {
	public MessageResponse claimTask(long uid, String type)
			throws RequestException {
		return ResultParser.getForResult(
				ApiUrls.rewardGetTaskUrl(uid, type),
				MessageResponse.class);
	}

	public MessageResponse redeemCode(long uid, String code)
			throws RequestException {
		String url = ApiUrls.exchangeCodeUrl();
		// The code goes both into the header map and as the next argument. uid is not used in this
		// request.
		LinkedHashMap<String, String> headerParams = new LinkedHashMap<String, String>();
		headerParams.put("code", code);
		return ResultParser.getForResult(url,
				headerParams, code,
				MessageResponse.class, false);
	}
}
