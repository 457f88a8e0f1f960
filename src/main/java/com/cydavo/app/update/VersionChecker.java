/*
 * Fetches the latest version from the check-version endpoint and turns the JSON reply into a
 * VersionInfo, which is returned even when parsing fails.
 */
package com.cydavo.app.update;

import android.content.Context;

import com.cydavo.app.prefs.AppPrefs;
import com.cydavo.app.request.RequestHelper;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.common.base.RequestException;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionChecker {

	private Context context;// 上下文对象

	private AppPrefs settings;

	public VersionChecker(Context context) {
		this.context = context;
		settings = AppPrefs.getPrefs();
	}

	public VersionInfo fetchVersionInfo() throws RequestException {
		String jsonData = RequestHelper.post(ApiUrls.checkVersionUrl(), null);
		VersionInfo versionInfo = new VersionInfo();
		try {
			JSONObject jsonObj = new JSONObject(jsonData);
			// A "result" that is an Integer, or no "result" at all, means no update and leaves
			// state false with the defaults. A non-object value fails in getJSONObject before
			// state is set.
			if (jsonObj.has("result") && !(jsonObj.get("result") instanceof Integer)) {
				JSONObject curParams = jsonObj.getJSONObject("result");

				versionInfo.setState(true);
				// 解析JSON数据
				if (curParams.has("name")) {//版本名称
					versionInfo.setVersionName(curParams.getString("name"));
				}

				if (curParams.has("url")) {//下载路径
					versionInfo.setVersionUrl(curParams.getString("url"));
				}

				// The version code comes from "patch" and stays -1 when that key is null or
				// absent.
				if (!curParams.isNull("patch")) {//版本号
					versionInfo.setVersionCode(curParams.getInt("patch"));
				}
				
				if (curParams.has("details")) {//版本更新说明
					versionInfo.setVersionContent(curParams.getString("details"));
				}
				versionInfo.setOk(true);
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}

		return versionInfo;
	}
}
