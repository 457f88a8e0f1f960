/*
 * Posts a review on a notice, news article or report and hands the created review back to the
 * screen that started it. onCreate reads the article and its type from the intent, and
 * submitReview picks the review endpoint by type. onSubmitted returns NewsDetailResult.newReview
 * under a_new_review with RESULT_OK, then closes the screen.
 */
package com.cydavo.app.stock.news;

import android.content.Intent;
import android.os.Bundle;

import com.cydavo.R;
import com.cydavo.app.base.BaseReviewActivity;
import com.cydavo.app.entry.NewsItem;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;

/**
 * 提交评论界面，评论新闻，通知，研报使用
 * 
 */
public class NewsReviewActivity extends BaseReviewActivity {

    private NewsItem newsItem;

    private int newsType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        newsItem = (NewsItem) intent.getSerializableExtra("REVIEW_NEWS");
        // Defaults to 2, the news endpoint, when the intent carries no NEWS_TYPE.
        newsType = intent.getIntExtra("NEWS_TYPE", 2);
    }

    @Override
    protected BaseResponse submitReview(String reviewStr) throws RequestException {
        // The analytics event is logged on each attempt, before the request and whatever its
        // outcome.
        Analytics.onEvent(this, "art_comment");
        NewsService newsService = new NewsService();
        NewsDetailResult result = null;
        // A type outside 1 to 3 sends nothing and returns null.
        if (newsType == 1) {
            result = newsService.postReview(ApiUrls.stockNoticesReviewUrl(),
                    newsItem.newsId, reviewStr);
        } else if (newsType == 2) {
            result = newsService.postReview(ApiUrls.stockNewsReviewUrl(),
                    newsItem.newsId, reviewStr);
        } else if (newsType == 3) {
            result = newsService.postReview(ApiUrls.stockReportReviewUrl(),
                    newsItem.newsId, reviewStr);
        }
        return result;
    }

    @Override
    protected void onSubmitted(BaseResponse result) {
        ToastUtils.showToast(this, R.string.review_success);
        NewsDetailResult newsResult = (NewsDetailResult) result;
        Intent intent = new Intent();
        intent.putExtra("a_new_review", newsResult.newReview);
        setResult(RESULT_OK, intent);
        finish();
    }
}
