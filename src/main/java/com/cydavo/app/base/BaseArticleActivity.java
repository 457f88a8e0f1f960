/*
 * Shows an article as a list whose first header is a JavaScript-enabled WebView, followed by an
 * optional extra header and a required article header, with a 48dp review bar pinned to the bottom
 * of the frame. createMainView builds the frame and the bar, and onCreate then builds the list
 * headers and the fade-in animation after super.onCreate has set up the layout that holds the
 * list. UI message 244 switches the list between the top of the article and the header after the
 * WebView, and a review returned from another screen schedules that switch. The WebView follows
 * the activity's pause, resume and destroy calls.
 */
package com.cydavo.app.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.cydavo.R;
import com.cydavo.app.request.RequestParams;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.ShareHelper;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.listview.BaseScrollListener;
import com.cydavo.app.views.listview.NormalLoadMoreListView;
import com.cydavo.common.utils.NetworkUtils;

import java.io.Serializable;

@SuppressWarnings("deprecation")
public abstract class BaseArticleActivity extends LoadingActivity {
    protected NormalLoadMoreListView listView;
    WebView webView;
    private WebViewBridge bridge;
    private Animation alphaInAnimation;
    private View jumpToReviewsView;
    /**
     * The view whose height is used as the scroll offset and which fades in when the reviews are
     * shown.
     */
    View reviewBar;
    /**
     * Tracks which of the two scroll positions the list was last moved to, so each toggle reverses
     * it.
     */
    boolean reviewsShown = false;

    @Override
    protected View createMainView(LayoutInflater inflater, ViewGroup body, Bundle savedInstanceState) {
        RelativeLayout contentLayout = (RelativeLayout) inflater.inflate(R.layout.activity_article_frame, null);

        // add the review bar at the bottom of the frame
        View reviewBarLayout = createReviewBar(inflater);
        // Both the review bar and its R.id.jump_to_reviews child are required; a subclass that
        // omits either fails here with a NullPointerException while the screen is built.
        if (reviewBarLayout == null) {
            throw new NullPointerException("you must inlucde a review bar");
        }

        // Fixed 48dp height aligned to the parent's bottom edge, so the bar stays in place above
        // the scrolling content.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(this, 48));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        reviewBarLayout.setLayoutParams(params);

        jumpToReviewsView = ViewInjector2.findView(reviewBarLayout, R.id.jump_to_reviews);

        if (jumpToReviewsView == null) {
            throw new NullPointerException("you must inlucde a review bar which has a View and the the id is R.id.jump_to_reviews");
        }


        // toggle review list
        jumpToReviewsView.setOnClickListener(new ArticleClickListener(this));
        contentLayout.addView(reviewBarLayout);


        return contentLayout;
    }

    protected abstract View createReviewBar(LayoutInflater inflater);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initListView();

        initAnimation();

        setNeedsReload(true);
    }

    /**
     * init the list view
     */
    private void initListView() {
        listView = (NormalLoadMoreListView) findView(R.id.loadmore_lv);

        // add header that include a web view
        webView = createWebView();
        // The WebView is the first header, so list position 0 is the article and position 1 is the
        // header added right after it.
        listView.addHeaderView(webView);

        final LayoutInflater inflater = getLayoutInflater();
        View extraHeaderView = createExtraHeader(inflater);
        if (extraHeaderView != null) {
            listView.addHeaderView(extraHeaderView);
        }

        View reviewBarInner = createArticleHeader(inflater);
        listView.addHeaderView(reviewBarInner);

        // A subclass that called setReviewBar while its headers were being built keeps its own
        // view; otherwise the article header serves as the review bar.
        if (reviewBar == null) {
            reviewBar = reviewBarInner;
        }

        listView.setOnScrollListener(new ArticleScrollListener(this));

        listView.setOnScrollListener(new BaseScrollListener());

        // deal with scroll down
        listView.setLoadMoreListener(new ArticleRefreshListener(this));

        listView.setOnTouchListener(new ArticleTouchListener(this));

    }

    protected abstract View createArticleHeader(LayoutInflater inflate);

    protected View createExtraHeader(LayoutInflater inflater) {
        return null;
    }

    protected void onReviewBarReady(View barInner) {
    }

    protected void setReviewBar(final View barInner) {
        reviewBar = barInner;
    }

    private void initAnimation() {
        alphaInAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_in);

        alphaInAnimation.setAnimationListener(new ArticleAnimationListener(this));
    }

    /**
     * create web view object
     *
     * @return
     */
    private WebView createWebView() {
        WebView webView = new WebView(this);
        webView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

        bridge = new WebViewBridge(this);


        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // Below API 19 the database path is set explicitly to the package's databases directory.
        if (android.os.Build.VERSION.SDK_INT < 19) {
            webSettings.setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        }
        // 1024 * 1024 * 10 = 10485760 bytes of application cache.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 10);// 缓存最大10M
        String appCaceDir = this.getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCaceDir);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        // The cache mode is chosen once, from the connection state at the moment the WebView is
        // created.
        if (NetworkUtils.isNetworkConnected(this)) {
            //根据cache-control决定是否从网络上取数据
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//没网，则从本地获取，即离线加载
        }

        // implements the java script interface
        webView.addJavascriptInterface(bridge, "WebViewJavascriptBridge");

        webView.setWebViewClient(new ArticleWebViewClient(this));

        webView.setOnLongClickListener(new ArticleLongClickListener(this));

        return webView;
    }


    /**
     * toggle the reviews visibility which shown beside web view
     */
    void toggleReviews() {
        // Shown state scrolls back to the top of the article; hidden state scrolls to list
        // position 1 with its top offset by the review bar's height, for example 48px down if the
        // bar is 48px tall, and fades the bar in.
        if (reviewsShown) {
            listView.setSelectionFromTop(0, 0);
            reviewsShown = false;
        } else {
            // getHeight returns 0 until the bar has been laid out, in which case the header is
            // placed at the very top.
            int reviewBarHeight = reviewBar.getHeight();
            listView.setSelectionFromTop(1, reviewBarHeight);
            reviewBar.startAnimation(alphaInAnimation);
            reviewsShown = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The WebView is paused, resumed and destroyed in step with the activity so its page stops
        // work when the screen is not in use.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }

    @Override
    protected void handleUiMessage(Message msg) {
        switch (msg.what) {
            case 244:
                toggleReviews();
                break;
            default:
                super.handleUiMessage(msg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 17 with RESULT_OK and non-null data is handled here; every other
        // result goes to the parent.
        if (17 == requestCode && resultCode == Activity.RESULT_OK && data != null) {
            Serializable obj = data.getSerializableExtra("a_new_review");
            if (obj != null) {
                onNewReview(obj);
                // reviewsShown is reset after the send, yet the message is handled 100ms later and
                // finds it false, so the toggle scrolls to the reviews.
                sendUiMessageDelayed(244, null, 100L);
                reviewsShown = false;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    protected void onNewReview(Object reviewItem) {

    }


    /**
     * load a specified url
     *
     * @param url
     */
    protected void loadUrl(String url) {
        // A null or empty URL is ignored; otherwise the common request parameters are sent as
        // extra HTTP headers.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url, RequestParams.getCommonParams());
        }
    }

    /**
     * share the opened article
     */
    protected void shareArticle() {
        // The share link is built by inserting the current page URL into a string resource, and
        // the page title serves as both title and share text argument.
        String shareUrl = String.format(getString(R.string.blog_share_url_with_params), webView.getUrl());
        String shareTitle = webView.getTitle();
        // new share helper
        ShareHelper helper = new ShareHelper(this);
        helper.setShareUrl(shareUrl);
        helper.setSubTitle(getString(R.string.article_share_sub_title));
        helper.setTitle(shareTitle);
        helper.setShareText(String.format(getString(R.string.blog_share_text), shareTitle));
        helper.setShareType(2);
        helper.share();
    }

}
