/*
 * Runs a review composer whose publish button sits in the title bar, starts disabled and is given,
 * with the length counter, to an input watcher set to a 1 to 140 character range. The intent's
 * "at" extra switches the hint to reply mode and "PRE_DATA" prefills the text. Publishing checks
 * the trimmed text on the UI thread and sends it as background message 241; the background handler
 * calls submitReview and answers with UI message 242 on success, 243 on a failed response or -1 on
 * a request error. result is written on the background side and read by the UI handler, and
 * submitting blocks a second submit until a UI message has been handled.
 */
package com.cydavo.app.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.views.text.ExpressionInputWatcher;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;
import com.cydavo.common.utils.TextFormatUtils;

/**
 * 公用评论（Activity）
 */
public abstract class BaseReviewActivity extends ShBaseTitleFragmentActivity implements View.OnClickListener {

    private EditText inputField;
    private TextView publishButton;
    private TextView lengthCounter;
    private ExpressionInputWatcher textWatcher;
    private String replyTarget;
    private boolean submitting;
    /**
     * Last response from submitReview; it is set before the UI message is sent, so the UI handler
     * reads the response that belongs to it.
     */
    private BaseResponse result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_article_review);

        inputField = (EditText) findView(R.id.et_review_content);
        publishButton = (TextView) findView(R.id.title_bar_right_tv);
        lengthCounter = (TextView) findView(R.id.tv_review_content_length);

        publishButton.setVisibility(View.VISIBLE);
        publishButton.setText(R.string.publish);
        publishButton.setEnabled(false);
        publishButton.setOnClickListener(this);

        textWatcher = new ExpressionInputWatcher(
                this,
                lengthCounter,
                publishButton,
                1,
                140,
                inputField);

        inputField.addTextChangedListener(textWatcher);

        setActTitle(R.string.review);

        Intent intent = getIntent();
        replyTarget = intent.getStringExtra("at");

        if (!TextUtils.isEmpty(replyTarget)) {
            inputField.setHint(String.format(getString(R.string.reply_someone_hint), replyTarget));
        } else {
            inputField.setHint(R.string.comment_hint);
        }

        String preData = intent.getStringExtra("PRE_DATA");

        if(!TextUtils.isEmpty(preData)){
            inputField.setText(preData);
            // The cursor is placed after the prefilled text so typing continues at its end.
            inputField.setSelection(preData.length());
        }

        onInputReady(inputField, publishButton, lengthCounter);
    }

    protected void onInputReady(EditText inputField, TextView publishButton, TextView lengthCounter) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_right_tv:
                String content = inputField.getText().toString();
                // Trailing newlines are removed before counting, so "hi\n\n" counts as 2
                // characters.
                content = TextFormatUtils.trimTrailingNewlines(content);

                final int inputCount = content.length();

                if (TextFormatUtils.isBlank(content)) {
                    ToastUtils.showToast(this, String.format(getString(R.string.not_empty), getString(R.string.review)));
                } else if (inputCount < 1) {// check the content's length
                    ToastUtils.showToast(this, String.format(getString(R.string.input_min_length), 1));
                } else if (inputCount > 140) {
                    ToastUtils.showToast(this, String.format(getString(R.string.input_max_length), 140));
                } else if (!submitting) {
                    this.submitting = true;
                    showLoadingDlg(getString(R.string.submit_loading));

                    // In reply mode a formatted prefix naming the reply target goes before the
                    // content; the prefix is added after the 140 character check and is not
                    // counted in it.
                    String finalComment = TextUtils.isEmpty(replyTarget) ? content : new StringBuilder(String.format(getString(R.string.reply_someone_text), replyTarget)).append(content).toString();
                    sendBackgroundMessage(241, finalComment);
                }
                break;
        }
    }

    @Override
    protected void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case 241:
                String content = (String) msg.obj;

                // A response that is null or not ok gives 243, and a RequestException gives -1, so
                // every run of 241 answers with exactly one UI message.
                try {
                    result = submitReview(content);
                    if (result != null && result.isOk()) {
                        sendEmptyUiMessage(242);
                    } else {
                        sendEmptyUiMessage(243);
                    }
                } catch (RequestException e) {
                    e.printStackTrace();
                    sendEmptyUiMessage(-1);
                }
                break;
        }
    }

    protected abstract BaseResponse submitReview(String comment) throws RequestException;

    @Override
    protected void handleUiMessage(Message msg) {
        switch (msg.what) {
            case 242:
                onSubmitted(result);
                break;
            case 243:
                // Shows the server's error text when there is one, otherwise a generic failure
                // message.
                if (result == null || TextFormatUtils.isBlank(result.getError())) {
                    ToastUtils.showToastRes(this, R.string.publish_fail);
                } else {
                    ToastUtils.showToast(this, result.getError());
                }
                break;
            case -1:
                ToastUtils.showRequestError(this);
                break;
        }

        // Runs after every UI message, whatever its code, so the dialog is closed and submitting
        // is reset once the background work has answered.
        hideLoadingDlg();
        this.submitting = false;

    }

    protected abstract void onSubmitted(BaseResponse result);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1556 with RESULT_OK is passed to the watcher, which inserts the
        // returned data into the input.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1556:
                    textWatcher.insertSelectedData(data);
                    break;
            }
        }
    }
}
