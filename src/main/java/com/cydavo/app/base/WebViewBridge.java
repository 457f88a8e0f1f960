/*
 * Two-way link between the app and the page scripts in a WebView. Outbound, setFontSize builds a
 * JSON message and passes it to receivedMessage by loading a javascript: URL. Inbound, send is
 * exposed to scripts, parses a JSON object and dispatches on its action field. The actions open a
 * user's articles, preview an image, open a stock, join a competition or store share info. context
 * starts every page, and joining requires it to be an Activity.
 */
package com.cydavo.app.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.cydavo.R;
import com.cydavo.app.blog.UserArticlesActivity;
import com.cydavo.app.entry.ImageInfo;
import com.cydavo.app.entry.LinkInfo;
import com.cydavo.app.photo.PhotoActivity;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.views.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewBridge {

	public static enum FontSize {
		Normal,
		Medium,
		Large
	}

	public WebViewBridge(Context context) {
		this.context = context;
	}

	public void setFontSize(WebView webView, FontSize fontSize) {
		String msg = "";
		try {
			JSONObject json = new JSONObject();
			json.put("action", "setFontSize");
			// Normal, Medium and Large map to 0, 1 and 2.
			int size = 0;
			switch (fontSize) {
			case Normal:
				size = 0;
				break;
			case Medium:
				size = 1;
				break;
			case Large:
				size = 2;
				break;
			}
			json.put("size", size);
			msg = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Example: Medium gives javascript:receivedMessage('...') with the JSON text holding
		// action setFontSize and size 1 inside the quotes.
		String execute = String.format("javascript:receivedMessage('%s')", msg);
		webView.loadUrl(execute);
	}

	@JavascriptInterface
	public void webReady(int h) {
	}

	@JavascriptInterface
	public void send(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// getString throws JSONException when action is missing, and the catch only logs it;
			// unknown actions are ignored. Each branch checks its own key with isNull, so a
			// missing or null value skips that action.
			String event = jsonObject.getString("action");
			/**博客内页点击用户跳转*/
			if("showBlogUser".equals(event)) {
				if(!jsonObject.isNull("uid"))
					showBlogUser(jsonObject.getLong("uid"));
			}else if ("showImage".equals(event)) {	/**博客内页 点击图片预览*/
				if(!jsonObject.isNull("url"))
					showImage(jsonObject.getString("url"));
			} else if("showStockDetails".equals(event)){	/**博客内页 文字标签跳转股票*/
				if (!jsonObject.isNull("symbol"))
					showStockDetails(jsonObject.getString("symbol"));
			} else if("webReady".equals(event)){
				if (!jsonObject.isNull("height"))
					webReady(jsonObject.getInt("height"));
			} else if("joinCompetition".equals(event)){
				if (!jsonObject.isNull("competition_id")){
					// A missing or null pwd is passed on as null.
					final String pass = !jsonObject.isNull("pwd") ? jsonObject.getString("pwd") : null;
					final String competitionId = jsonObject.getString("competition_id");
					// send() runs on the WebView's bridge thread; the join shows its dialog on the main thread.
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							joinCompetition(competitionId, pass);
						}
					});
				}
			} else if ("setShareInfo".equals(event)) {
				// The whole message, action included, is parsed into LinkInfo with fastjson.
				LinkInfo info = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.toString(), LinkInfo.class);
				setShareInfo(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void joinCompetition(String competitionId, String password){
		// Reads the logged-in user's uid, so a login is expected. The dialog is shown first; the
		// join then runs on JoinCompetitionThread, and its callback receives the competition id
		// and the dialog.
		long uid = LoginUserManager.getInstance().getLoginUser().uid;
		Activity activity = (Activity) context;
		final LoadingDialog ld = ToastUtils.createLoadingDialog(activity);
		ld.setMessage(R.string.join_loading);
		ld.show();
		JoinCompetitionCallback callback = new JoinCompetitionCallback(this, competitionId, ld);
		JoinCompetitionThread joinCompetitionThread =
				new JoinCompetitionThread(this, competitionId, uid, password, callback);
		joinCompetitionThread.start();
	}

	/**
	 * 显示图片
	 * @param url 图片地址
	 */
	public void showImage(String url) {
		if (!TextUtils.isEmpty(url)) {
			ImageInfo info = new ImageInfo();
			info.setType(ImageInfo.ImageType.NEWS);
			info.setImageUrl(url.trim());
			Intent intent = new Intent(context, PhotoActivity.class);
			intent.putExtra("image_bundle", info);
			if(context instanceof Activity){
				Activity activity = (Activity) context;
				activity.overridePendingTransition(0, 0);
			}
			startPage(intent);
		}
	}

	/**
	 * 显示股票详情 博客内页 文字标签跳转股票
	 * @param symbol 股票代码
	 */
	public void showStockDetails(String symbol) {
		Navigator.openStockByCode(context, symbol, "博客内页");
	}

	/**
	 * 显示用户博客 博客内页点击用户跳转
	 * @param uid 用户id
	 */
	public void showBlogUser(long uid) {
		Intent intent = new Intent(context, UserArticlesActivity.class);
		intent.putExtra("blogUserId", uid);
		startPage(intent);
	}

	private void startPage(Intent intent) {
		context.startActivity(intent);
	}

	public LinkInfo getShareInfo() {
		return shareInfo;
	}

	public void setShareInfo(LinkInfo shareInfo) {
		this.shareInfo = shareInfo;
	}

	private LinkInfo shareInfo;

	/**
	 * Package-private and not final; in this code only the constructor sets it.
	 */
	Context context;
}
