/*
 * Shows a web page in a WebView, picking the page from the intent's "type" extra and, for some
 * types, turning the title bar's right image into a share button. onCreate reads the intent, loads
 * the page and keeps the share data and an analytics pair. The header and main views bind the
 * title-bar widgets and set up the WebView with a JavaScript bridge. The back key walks the page
 * history first. A share tap prefers share info the page gave the bridge, falls back to the intent
 * data, then logs an analytics event.
 */
package com.cydavo.app.setting;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.base.BaseActivity;
import com.cydavo.app.base.WebViewBridge;
import com.cydavo.app.entry.LinkInfo;
import com.cydavo.app.request.RequestParams;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.ShareHelper;
import com.cydavo.app.views.listener.TitleWebChromeClient;

/**
 * 帮助中心、服务协议、免责声明
 *
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;
	WebViewBridge bridge;
	private ImageView rightImage;
	private TextView rightText;
	/**
	 * Filled from the intent for types 3 and 5. It is replaced whenever the bridge supplies share
	 * info, so later taps reuse the page's data.
	 */
	private LinkInfo shareData;
	/**
	 * Null when the intent carries no statistics bundle, in which case a share tap logs nothing.
	 */
	private Analytics.Pair shareTarget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadArguments();
		showMainView();
	}

	private void loadArguments() {
		Intent intent = getIntent();
		// A missing extra gives -1, which matches no case, so no page is loaded, though
		// shareTarget is still read below.
		int type = intent.getIntExtra("type", -1);
		switch (type) {
		case 0:
			loadUrl("https://www.appsite.example/docs/service_protocol_wc.html");
			break;
		case 1:
			loadUrl("https://www.appsite.example/docs/statement_wc.html");
			break;
		case 2:
			// Types 0 to 2 load fixed pages without the common request params; 3, 4 and 5 add
			// them; 6 loads the intent URL bare.
			loadUrl("https://www.appsite.example/introduce/?f=AndroidHelp");
			break;
		case 3:
			showShareButton();
			shareData = new LinkInfo();
			shareData.content = intent.getStringExtra("share_content");
			shareData.title = intent.getStringExtra("share_title");
			shareData.url = intent.getStringExtra("url");
			loadUrl(shareData.url, true);
			break;
		case 4:
			loadUrl(intent.getStringExtra("url"), true);
			break;
		case 5:
			showShareButton();
			shareData = (LinkInfo) intent.getSerializableExtra("share_bundle");
			loadUrl(shareData.getUrl(), true);
			break;
		case 6:
			loadUrl(intent.getStringExtra("url"), false);
			break;
		}

		shareTarget = Navigator.getStatisticBundle(intent);
	}

	@Override
	protected View createHeaderView(LayoutInflater inflater, ViewGroup parent, Bundle inState) {
		View view = inflater.inflate(R.layout.include_title_bar_5, parent, false);
		bindTitleBar(view);
		return view;
	}

	@Override
	protected View createMainView(LayoutInflater inflater, ViewGroup parent, Bundle inState) {
		webView = (WebView) inflater.inflate(R.layout.activity_webview, parent, false);
		setupWebView();
		return webView;
	}

	private void bindTitleBar(View container) {
		rightImage = (ImageView) findViewInView(container, R.id.title_bar_right_iv);
		rightText = (TextView) findViewInView(container, R.id.title_bar_right_tv);
	}

	private void setupWebView() {
		WebSettings websettings = webView.getSettings();
		websettings.setJavaScriptEnabled(true);
		websettings.setUseWideViewPort(true);
		bridge = new WebViewBridge(this);
		// Page scripts reach the bridge under this global name, and shareContent later reads share
		// info from it.
		webView.addJavascriptInterface(bridge, "WebViewJavascriptBridge");

		webView.setWebChromeClient(new TitleWebChromeClient(this, true));

		webView.setWebViewClient(new WebPageClient(this));
		websettings.setDomStorageEnabled(true);

		websettings.setDatabaseEnabled(true);
		// Below API 19 the database path must be set by hand; from 19 on the WebView chooses it
		// itself.
		if (Build.VERSION.SDK_INT < 19) {
			String dbPath = "/data/data/" + getPackageName() + "/databases/";
			websettings.setDatabasePath(dbPath);
		}

	}

	protected void setRightAction(String rightTxt, View.OnClickListener listener) {
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(rightTxt);
		rightText.setOnClickListener(listener);
	}

	final void showShareButton() {
		rightImage.setVisibility(View.VISIBLE);
		rightImage.setImageResource(R.drawable.iv_share_selector);
		rightImage.setOnClickListener(this);
	}

	protected void loadUrl(String url) {
		loadUrl(url, false);
	}

	protected void loadUrl(String url, boolean isWithParams) {
		if (isWithParams) {
			// The common params map is sent as extra HTTP request headers, not as query
			// parameters.
			webView.loadUrl(url, RequestParams.getCommonParams());
		} else {
			webView.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back moves through the page history only while there is history and shouldInterceptBack
		// returns false. Otherwise the activity's default back handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack() && !shouldInterceptBack(webView.getUrl())) {
			webView.goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Hook for subclasses: returning true for a URL skips the history step, so back goes to the
	 * default handling.
	 */
	protected boolean shouldInterceptBack(String url) {
		return false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_bar_right_iv:
			shareContent();
			if (shareTarget != null) {
				Analytics.onEventWithLabel(this, shareTarget.key, shareTarget.value);
			}
			break;
		}
	}

	private void shareContent() {
		LinkInfo linkInfo = bridge.getShareInfo();
		if (linkInfo != null) {
			shareData = linkInfo;
		}
		if (shareData != null) {
			ShareHelper helper = new ShareHelper(this);
			helper.setTitle(shareData.title);
			helper.setContent(shareData.content);
			helper.setUrl(shareData.url);
			// Both sources empty means no share sheet, because shareData is still null here.
			helper.setShareType(2);
			helper.share();
		}
	}

}
