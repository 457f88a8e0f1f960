/*
 * Fetches one page of the given user's competitions with a GET to the per-user list URL and parses
 * the reply into a CompetitionListResponse. Paging parameters come from the caller, and request
 * failures propagate as RequestException.
 */
package com.cydavo.app.user.mine;

import com.cydavo.app.request.ResultParser;
import com.cydavo.app.api.model.CompetitionListResponse;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.common.base.RequestException;

import java.util.LinkedHashMap;

public class CompetitionFetcher {
	public CompetitionListResponse fetchCompetitions(
			LinkedHashMap<String, Object> reqParams, long uid)
			throws RequestException {
		String url = ApiUrls.userCompListUrl(uid);
		return ResultParser.getForResult(url,
				reqParams, CompetitionListResponse.class);
	}
}
