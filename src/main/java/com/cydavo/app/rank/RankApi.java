/*
 * Posts a ranking request and turns the JSON reply into a RankPageData holding the caller's own
 * rank header and the list of ranked users. page and type1 are always sent, and type2 only when it
 * is non-empty. The result object feeds the header, and each top_list entry is parsed into a
 * RoiStatistics. The ok flag is set only when the reply had a result object.
 */
package com.cydavo.app.rank;

import com.cydavo.app.entry.RankInfo;
import com.cydavo.app.entry.RoiStatistics;
import com.cydavo.app.request.RequestHelper;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankApi {

	public static RankPageData fetchRank(String type2, String type1, int page) throws RequestException {
		String url = ApiUrls.rankListUrl();
		RankPageData rankDetailsArray = new RankPageData();
		try {
			LinkedHashMap params = new LinkedHashMap();
			params.put("page", page);
			params.put("type1", type1);
			// RankIndependentListActivity passes null here for ranking types that have no time
			// period.
			if (!TextFormatUtils.isEmptyOrNull(type2)) {
				params.put("type2", type2);
			}
			String rets = RequestHelper.post(url, params);
			JSONObject json_obj = new JSONObject(rets);
			if (json_obj.has("result")) {
				json_obj = json_obj.getJSONObject("result");
				RankInfo rankHeader = new RankInfo();
				// The whole result object is handed to RankInfo for the header fields; top_list is
				// read separately below.
				rankHeader.parseJson(json_obj.toString());
				rankDetailsArray.setUserRankHeader(rankHeader);
				JSONArray jsonRankDetailsList = null;
				if (json_obj.has("top_list")) {
					jsonRankDetailsList = json_obj.getJSONArray("top_list");
				}
				if (jsonRankDetailsList != null) {
					ArrayList<RoiStatistics> rankUsers = new ArrayList<RoiStatistics>();
					final int length = jsonRankDetailsList.length();
					for (int index = 0; index < length; index++) {
						// A bad entry is logged and skipped so the rest still load. For example,
						// three entries with one failing give two users.
						try {
							RoiStatistics rankUser = new RoiStatistics();
							rankUser.applyJsonString(jsonRankDetailsList.getString(index));
							rankUsers.add(rankUser);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Without a top_list the user list is never set, yet ok is still set below.
					rankDetailsArray.setRankUserInfos(rankUsers);
				}
				rankDetailsArray.setOk(true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rankDetailsArray;
	}
}
