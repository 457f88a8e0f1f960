/*
 * Blocking fetchers for interest data. One posts to the industry list URL and parses each entry of
 * the response's result array into a UserProfile. The other sends a GET with caller-supplied form
 * fields and reads the focused symbol strings. Both return a UserInterestResult, let request
 * failures propagate as RequestException, and log JSON errors instead of throwing them.
 */
package com.cydavo.app.user;

import com.cydavo.app.entry.UserProfile;
import com.cydavo.app.request.RequestHelper;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.JsonUtils;
import com.cydavo.common.base.RequestException;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInterestFetcher {

	/**
	 * 查询兴趣列表
	 */
	public UserInterestResult fetchInterestList() throws RequestException {
		String url = ApiUrls.industryListUrl();
		return parseInterestList(url);

	}

	private UserInterestResult parseInterestList(String url)
			throws RequestException {
		UserInterestResult userInterestResult = new UserInterestResult();
		String responseString = RequestHelper.post(url, null);
		try {
			JSONObject object = new JSONObject(responseString);
			// ok is set only after every entry has parsed. A parse error in any entry leaves the
			// list unset and ok not set by this method.
			if (object.has("result")) {
				JSONArray resultArray = object.getJSONArray("result");
				int size = resultArray.length();
				// A copy-on-write list lets readers iterate it while it is modified.
				List<UserProfile> userList = new CopyOnWriteArrayList<UserProfile>();
				for (int i = 0; i < size; i++) {
					UserProfile profile = new UserProfile();
					profile.parseJson(resultArray.getString(i));
					userList.add(profile);
				}
				userInterestResult.setInterestList(userList);
				userInterestResult.setOk(true);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return userInterestResult;
	}

	/**
	 * 查询关注的股票列表
	 */
	public UserInterestResult fetchFocusedSymbols(long uid,
			LinkedHashMap<String, String> form) throws RequestException {
		UserInterestResult userInterestResult = new UserInterestResult();
		String url = ApiUrls.industryFocusUrl();
		String responseString = RequestHelper.get(url, form);
		try {
			JSONObject response = new JSONObject(responseString);
			// Unlike the interest list, ok is set as soon as result exists. A missing
			// focused_symbols array or a later parse error therefore still returns ok with no
			// symbols set.
			if (response.has("result")) {
				userInterestResult.setOk(true);
				JSONObject result = response.getJSONObject("result");
				JSONArray friendsArray = JsonUtils.optJSONArray(result,
						"focused_symbols");
				if (friendsArray != null) {
					int size = friendsArray.length();
					String[] symbols = new String[size];
					for (int i = 0; i < size; i++) {
						symbols[i] = friendsArray.getString(i);
					}
					userInterestResult.setFocusedSymbols(symbols);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userInterestResult;
	}
}
