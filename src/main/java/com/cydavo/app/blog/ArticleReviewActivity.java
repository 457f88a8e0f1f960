/*
 * Screen that posts a review for one article and hands the updated article back to the calling
 * screen. The article id comes from the "articleId" intent extra and defaults to 0 when that extra
 * is absent.
 */
package com.cydavo.app.blog;

import android.content.Intent;
import android.os.Bundle;

import com.cydavo.R;
import com.cydavo.app.base.BaseReviewActivity;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;

public class ArticleReviewActivity extends BaseReviewActivity {
    private long articleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        articleId = getIntent().getLongExtra("articleId", 0);
    }

    @Override
    protected BaseResponse submitReview(String content) throws RequestException {
        // A new BlogApi is made for each submit, and the post can throw RequestException.
        BlogApi api = new BlogApi();
        return api.postReview(articleId, content);
    }

    @Override
    protected void onSubmitted(BaseResponse result) {
        // The response must be an ArticleDetailResponse; its article is returned under the
        // "a_new_review" extra.
        ArticleDetailResponse response = (ArticleDetailResponse) result;
        ToastUtils.showCenteredToast(this, R.string.review_success);
        Intent intent = new Intent();
        intent.setClass(this, ArticleActivity.class);
        intent.putExtra("a_new_review", response.article);
        // The result is set before finish so that the caller receives RESULT_OK together with the
        // article.
        setResult(RESULT_OK, intent);

        finish();
    }

}
