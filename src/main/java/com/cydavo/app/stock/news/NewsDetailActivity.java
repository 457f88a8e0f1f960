/*
 * Shows a news, notice or report article with its reviews below it, on the hooks of
 * BaseArticleActivity. The first fetch picks an article URL by newsType. bindFirstPage then loads
 * the returned article URL into the page, sets the title and counts, and builds the review list.
 * Later load-more fetches go through fetchMoreDataResult and appendPage. The reviews list,
 * reviewCount and page are state shared by these steps, and comparing reviewCount with
 * reviews.size() decides whether more pages are offered. A new review passed to onNewReview is put
 * at the head of the list.
 */
package com.cydavo.app.stock.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.base.BaseArticleActivity;
import com.cydavo.app.entry.ReviewInfo;
import com.cydavo.app.entry.NewsItem;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.LoginChecker;
import com.cydavo.app.views.LineRelativeLayout;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;

import java.util.LinkedList;

/**
 * 新闻详情，包括评论
 * 
 */
public class NewsDetailActivity extends BaseArticleActivity implements View.OnClickListener {

    /**
     * Backing list handed to the adapter. It is created in bindFirstPage, so appends and prepends
     * made here show up after notifyDataSetChanged.
     */
    private LinkedList<ReviewInfo> reviews;
    private NewsReviewAdapter reviewAdapter;
    private NewsDetailActivity.ReviewBarHolder reviewBar3;

    private NewsItem newsItem;
    private TextView totalReviewsTv;
    /**
     * Page numbering starts at 1. The first fetch sends page 0, so fetchReviews omits the page
     * parameter; each successful bind then sets this counter to 2 and each append advances it.
     */
    private int page = 1;
    /**
     * Values 1, 2 and 3 select the notice, news and report endpoints. It defaults to 1 when the
     * intent has no NEWS_TYPE.
     */
    private int newsType;
    private ImageView shareIv;

    private NewsService newsService;
    /**
     * The server's total review count for the article. It is compared with reviews.size() to
     * enable load-more, and it rises by one for each new review.
     */
    private int reviewCount;

    /**
     * The base-class hooks below only cast the response to NewsDetailResult and delegate to the
     * protected methods further down.
     */
    @Override
    protected void onDataLoaded(BaseResponse result) {
        bindFirstPage((NewsDetailResult) result);
    }

    @Override
    protected void onLoadMoreSuccess(BaseResponse result) {
        appendPage((NewsDetailResult) result);
    }

    @Override
    protected boolean isEmptyData(BaseResponse result) {
        return isEmptyResult((NewsDetailResult) result);
    }

    @Override
    protected BaseResponse fetchData() throws RequestException {
        return initListView();
    }

    @Override
    protected BaseResponse fetchMoreData() throws RequestException {
        return fetchMoreDataResult();
    }

    @Override
    protected View createHeaderView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View titleBar = inflater.inflate(R.layout.include_title_bar, null);
        titleBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, getResources()
                .getDimensionPixelSize(R.dimen.title_bar_height)));
        // The share icon sits in the title bar's right slot, and bindFirstPage makes it visible
        // once an article has loaded.
        shareIv = (ImageView) ViewInjector2.findView(titleBar, R.id.title_bar_right_iv);
        shareIv.setImageResource(R.drawable.iv_share_selector);
        shareIv.setOnClickListener(this);
        return titleBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Before loading, only the newsId of this passed item is used; bindFirstPage replaces the
        // item with the server's copy.
        newsItem = (NewsItem) intent.getSerializableExtra("NEWS_ITEM");
        newsType = intent.getIntExtra("NEWS_TYPE", 1);
        newsService = new NewsService();
    }

    @Override
    protected View createReviewBar(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.include_article_review_bar, null);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, AppUtils.dpToPx(this, 48)));
        initReviewBar(view);
        return view;
    }

    private void initReviewBar(View view) {
        reviewBar3 = new ReviewBarHolder();
        reviewBar3.backView = ViewInjector2.findView(view, R.id.do_back_iv);
        reviewBar3.viewMoreIv = (ImageView) ViewInjector2.findView(view, R.id.view_more_tv);
        reviewBar3.reviewButton = (Button) ViewInjector2.findView(view, R.id.do_review_btn);
        reviewBar3.reviewsNumTv = (TextView) ViewInjector2.findView(view, R.id.reviews_num_tv);
        reviewBar3.jumpToReviews = (LineRelativeLayout) ViewInjector2.findView(view, R.id.jump_to_reviews);

        // A zero width collapses the view-more icon in the review bar without removing it from the
        // layout.
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) reviewBar3.viewMoreIv.getLayoutParams();
        p.width = 0;
        reviewBar3.viewMoreIv.setLayoutParams(p);

        reviewBar3.jumpToReviews.setShowLines(false);

        reviewBar3.reviewButton.setOnClickListener(this);
        reviewBar3.backView.setOnClickListener(this);
    }

    @Override
    protected View createArticleHeader(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.header_article_review, null);
        totalReviewsTv = (TextView) ViewInjector2.findView(view, R.id.total_reviews_tv);
        return view;
    }

    protected NewsDetailResult initListView() throws RequestException {
        NewsDetailResult result = null;
        // The type picks the article endpoint, and page 0 makes fetchReviews send no page
        // parameter. A type outside 1 to 3 leaves result null, which isEmptyResult treats as
        // empty.
        if (newsType == 1) {
            result = newsService.fetchReviews(
                    ApiUrls.stockNoticeArticleUrl(newsItem.newsId), 0);
        } else if (newsType == 2) {
            result = newsService.fetchReviews(
                    ApiUrls.stockNewsArticleUrl(newsItem.newsId), 0);
        } else if (newsType == 3) {
            result = newsService.fetchReviews(ApiUrls.stockReportArticleUrl(newsItem.newsId), 0);
        }
        return result;
    }

    /**
     * An article is required. A response that has an article but no reviews still counts as data.
     */
    protected boolean isEmptyResult(NewsDetailResult result) {
        return result == null || result.newsItem == null;
    }

    protected void bindFirstPage(NewsDetailResult result) {
        if (isEmptyResult(result)) {
            return;
        }
        shareIv.setVisibility(View.VISIBLE);
        // The server copy replaces the intent's item, so the adapter and later review posts use
        // it.
        newsItem = result.newsItem;
        reviewCount = newsItem.reviewCount;
        page = 2;
        loadUrl(newsItem.newsUrl);
        setTitleText(newsItem.newsTitle);
        showReviewCount(newsItem.reviewCount);

        reviews = new LinkedList<ReviewInfo>();
        if (result.reviews != null && result.reviews.length != 0) {
            for (ReviewInfo review : result.reviews) {
                reviews.add(review);
            }
        }
        reviewAdapter = new NewsReviewAdapter(this, reviews, newsItem, newsType);
        listView.setAdapter(reviewAdapter);

        // Example: with reviewCount 25 and 10 reviews on the first page, load-more is enabled.
        // Once appends bring the list to 25, it is turned off.
        if (reviewCount > reviews.size()) {
            listView.setLoadMoreEnabled(true);
        } else {
            listView.setLoadMoreEnabled(false);
        }
        listView.setLoadMoreIdle(true);
    }

    protected NewsDetailResult fetchMoreDataResult() throws RequestException {
        NewsDetailResult result = null;
        // Type 3 pages through the report article URL. Every other type except 1 pages
        // through the news article URL.
        if (newsType == 1) {
            result = newsService.fetchReviews(
                    ApiUrls.stockNoticeArticleUrl(newsItem.newsId), page);
        } else if (newsType == 3) {
            result = newsService.fetchReviews(ApiUrls.stockReportArticleUrl(newsItem.newsId), page);
        } else {
            result = newsService.fetchReviews(ApiUrls.stockNewsArticleUrl(newsItem.newsId), page);
        }
        return result;
    }

    protected void appendPage(NewsDetailResult result) {
        // An empty page stops further paging even if reviewCount says more reviews exist, and page
        // is left unchanged.
        if (result == null || result.reviews == null || result.reviews.length == 0) {
            listView.setLoadMoreEnabled(false);
            return;
        }
        for (ReviewInfo review : result.reviews) {
            reviews.add(review);
        }
        if (reviewCount > reviews.size()) {
            listView.setLoadMoreEnabled(true);
        } else {
            listView.setLoadMoreEnabled(false);
        }
        reviewAdapter.notifyDataSetChanged();
        listView.setLoadMoreIdle(true);
        // page moves on only after a page was added, so page 2 is followed by page 3, and so on.
        page++;
    }

    @Override
    protected void onLoadMoreError() {
        // page is not advanced on failure, so the next load-more retries the same page.
        listView.setLoadMoreIdle(true);
    }

    /**
     * The same count goes to the number in the bottom bar and to the header's formatted total.
     */
    private void showReviewCount(int count) {
        reviewBar3.reviewsNumTv.setText(String.valueOf(count));
        totalReviewsTv.setText(String.format(getString(R.string.total_amount), count));
    }

    private class ReviewBarHolder {
        View backView;
        ImageView viewMoreIv;
        Button reviewButton;
        TextView reviewsNumTv;
        LineRelativeLayout jumpToReviews;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.do_back_iv:
                finish();
                break;
            case R.id.title_bar_right_iv:
                shareArticle();
                break;
            case R.id.do_review_btn:
                // Posting needs a signed-in user. The adapter's reply click uses the same request
                // code, 17.
                if (LoginChecker.requireLogin(this)) {
                    Intent intent = new Intent(this, NewsReviewActivity.class);
                    intent.putExtra("REVIEW_NEWS", newsItem);
                    intent.putExtra("NEWS_TYPE", newsType);
                    startActivityForResult(intent, 17);
                }
                break;
            default:
                break;

        }
    }

    @Override
    protected void onNewReview(Object reviewObj) {
        // The new review goes to the top and the shown total grows by one. reviewCount and
        // reviews.size() both grow by one, so the load-more comparison is unchanged.
        if (reviewObj instanceof ReviewInfo) {
            reviews.addFirst((ReviewInfo) reviewObj);
            reviewAdapter.notifyDataSetChanged();
            showReviewCount(++reviewCount);
        }
    }
}
