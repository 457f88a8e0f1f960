/*
 * Lets the user reply either to a status or to one comment under it, reusing the shared write
 * screen. The "at_comment" and "time_line" extras pick the target; the comment's writer names the
 * title, hint and text prefix. doSend calls buildRequest, pre-formats the returned comment and
 * posts UI message 1048577 on success, 1048578 with the bundle on any other outcome, or -1 on a
 * request exception. onSendSuccess hands the new comment back through setResult with edit_type 2,
 * and onSendFailure shows the server's error text or a generic failure toast.
 */
package com.cydavo.app.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.cydavo.R;
import com.cydavo.app.entry.Status;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.common.base.RequestException;

/**
 * 发表评论
 */
public class ReviewSocialActivity extends CommonWriteActivity {
    private Status.Comment replyTo; // 当前被回复人的对象，NULL表示回复原微博
    private Status timeLine; // 回复的原微博对象

    @Override
    protected int getRequestType() {
        return 14;
    }

    @Override
    protected void initState() {
        // Assigned before super.initState() so the base initialization already sees mode 1.
        mode = 1;
        super.initState();
    }

    @Override
    protected void initData() {
        super.initData();
        // 当前被回复人的对象，NULL表示回复原微博
        Object obj = getIntent().getSerializableExtra("at_comment");
        // A missing extra or one of another type leaves replyTo null, which means replying to the
        // status itself.
        if (obj instanceof Status.Comment) {
            this.replyTo = (Status.Comment) obj;
        }
        // 标题
        if (replyTo != null) {
            // Requires replyTo.writer to be non-null.
            setActTitle(replyTo.writer.nickname);
        } else {
            setActTitle(R.string.answer_viewpoint);
        }
        obj = getIntent().getSerializableExtra("time_line");
        if (obj instanceof Status) {
            this.timeLine = (Status) obj;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        leftView.setVisibility(View.GONE);
        rightView.setVisibility(View.GONE);
        sendButton.setText(R.string.send);
        sendButton.setEnabled(false);
        if (replyTo != null) {
            // The title is set again here from the formatted hint string, replacing the plain
            // nickname set in initData.
            setActTitle(String.format(getString(R.string.reply_someone_hint),
                    replyTo.writer.nickname));
            contentEdit.setHint(String.format(getString(R.string.reply_someone_hint),
                    replyTo.writer.nickname));
        } else {
            setActTitle(R.string.answer_viewpoint);
        }
    }

    @Override
    protected void showSendingDialog() {
        showLoadingDlg(R.string.sending);
    }

    @Override
    protected String wrapContent(String content) {
        // Only comment replies get the formatted reply prefix in front of the typed text; replies
        // to the status send the text unchanged.
        return replyTo != null ? new StringBuilder()
                .append(String.format(getString(R.string.reply_someone_text), replyTo.writer.nickname))
                .append(content).toString() : content;
    }

    @Override
    protected void doSend() {
        ViewpointBundle result = null;
        try {
            result = buildRequest();
            if (result != null && result.isOk()) {
                Status.Comment comment = result.reviewItem;
                ViewPointTextHelper.formatReview(this, result.reviewItem);
                sendUiMessage(1048577, comment);
            } else {
                // result may be null here; onSendFailure handles that case.
                sendUiMessage(1048578, result);
            }
        } catch (RequestException e) {
            e.printStackTrace();
            sendEmptyUiMessage(-1);
        }
    }

    @Override
    protected ViewpointBundle buildRequest() throws RequestException {
        // The comment id is passed only when replying to a comment; null makes the reply target
        // the status.
        if (replyTo != null)
            return new ViewpointService().replyToComment(
                    timeLine, mContent, replyTo.commentId, mUser);
        else
            return new ViewpointService().replyToComment(
                    timeLine, mContent, null, mUser);
    }

    @Override
    protected void onSendSuccess(Message msg) {
        Object obj = msg.obj;
        Intent intent = new Intent();
        // If msg.obj is not a comment, the activity finishes without calling setResult, so the
        // caller gets Android's default canceled result.
        if (obj instanceof Status.Comment) {
            Status.Comment result = (Status.Comment) msg.obj;
            intent.putExtra("edit_type", 2);
            intent.putExtra("new_comment", result);// 用于显示的对象.
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected void onSendFailure(Message msg) {
        ViewpointBundle result = (ViewpointBundle) msg.obj;
        if (result != null && !TextUtils.isEmpty(result.getError())) {
            ToastUtils.showText(this, result.getError());
        } else {
            ToastUtils.showTextRes(this, R.string.review_fail);
        }
    }
}
