/*
 * Screen for writing a comment on a news item: it sends the typed text with the item id from the
 * "info-id" extra, and when the reply holds the created comment it shows a success message,
 * returns the comment under "a_new_review" with RESULT_OK and closes.
 */
package com.cydavo.app.info;

import android.content.Intent;
import android.os.Bundle;

import com.cydavo.R;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.api.model.InfoReviewResponse;
import com.cydavo.app.base.BaseReviewActivity;
import com.cydavo.app.entry.news.CommentItem;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;

import java.util.LinkedHashMap;

public class InfoReviewActivity extends BaseReviewActivity {

    private String infoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        infoId = getIntent().getStringExtra("info-id");
    }

    @Override
    protected BaseResponse submitReview(String content)throws RequestException {
        String URL = ApiUrls.infoCommentUrl(infoId);

        LinkedHashMap<String, Object> requestParams = new LinkedHashMap<String, Object>();
        requestParams.put("content", content);

        // The content is sent as a request parameter on a GET to the comment URL for this item.
        return ResultParser.getForResult(URL, requestParams, InfoReviewResponse.class);
    }

    @Override
    protected void onSubmitted(BaseResponse responseResult) {
        CommentItem review = ((InfoReviewResponse) responseResult).getInfoReview();
        // If the response has no comment, nothing is shown and the screen stays open with no
        // result set.
        if (review != null) {
            ToastUtils.showTextRes(InfoReviewActivity.this, R.string.review_success);

            Intent intent = new Intent();
            intent.putExtra("a_new_review", review);
            setResult(RESULT_OK, intent);

            finish();
        }
    }
}
