/*
 * Opens the comment screen with the extras that the detail page's review bar passes: a viewpoint
 * under "time_line", plus the comment being answered under "at_comment" for a reply. Sending posts
 * social/opinion/review, and then the screen finishes with a result carrying the new comment. open
 * logs in a user first, because the returned comment is expected to have that user as its writer.
 */
package com.cydavo.app.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cydavo.R;
import com.cydavo.app.entry.Status;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.testutil.ApiServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * A comment on a viewpoint, opened as the detail page's review bar opens it ("time_line", and
 * "at_comment" for a reply): sending posts it, a reply with its "回复" prefix, and the new comment
 * comes back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewSocialActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/social");

    /**
     * The timeline id and the writer's uid here come back as the timeline_id and writer_uid
     * parameters.
     */
    private static Status viewpoint() {
        Status viewpoint = new Status();
        viewpoint.timelineId = "t1";
        viewpoint.writer = new UserProfile2();
        viewpoint.writer.uid = 8;
        return viewpoint;
    }

    /**
     * A null replyTo opens the screen for a plain comment; a non-null one opens it for a reply to
     * that comment.
     */
    private static ReviewSocialActivity open(Status.Comment replyTo) {
        UserProfile2 me = new UserProfile2();
        me.uid = 7;
        me.nickname = "我";
        // User 7 is the one the returned comment is expected to name as its writer.
        LoginUserManager.getInstance().setLoginUser(me);
        // The intent needs a context, so a throwaway activity supplies one.
        Intent intent = new Intent(Robolectric.setupActivity(Activity.class), ReviewSocialActivity.class);
        intent.putExtra("time_line", viewpoint());
        intent.putExtra("at_comment", replyTo);
        return Robolectric.buildActivity(ReviewSocialActivity.class, intent).setup().get();
    }

    @Test
    public void aCommentIsPostedAndHandedBack() {
        final ReviewSocialActivity review = open(null);
        ((EditText) review.findViewById(R.id.content_et)).setText("说得对");
        review.findViewById(R.id.title_bar_right_tv).performClick();
        // The screen finishes only after the post completes, so the request and the result are
        // read after that.
        ApiServerRule.waitFor(review::isFinishing);

        assertEquals("说得对", api.lastRequest("social/opinion/review").param("content"));
        assertEquals("t1", api.lastRequest("social/opinion/review").param("timeline_id"));
        assertEquals("8", api.lastRequest("social/opinion/review").param("writer_uid"));
        ShadowActivity shadow = shadowOf(review);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // edit_type 2 is the value this flow returns for a newly added comment.
        assertEquals(2, shadow.getResultIntent().getIntExtra("edit_type", 0));
        Status.Comment comment = (Status.Comment) shadow.getResultIntent().getSerializableExtra("new_comment");
        assertEquals("说得对", comment.content.toString());
        assertEquals(7, comment.writer.uid);
    }

    @Test
    public void aReplyNamesTheCommentItAnswers() {
        Status.Comment replyTo = new Status.Comment();
        replyTo.commentId = "c1";
        replyTo.writer = new UserProfile2();
        replyTo.writer.nickname = "老张";
        final ReviewSocialActivity review = open(replyTo);
        ((EditText) review.findViewById(R.id.content_et)).setText("同意");
        review.findViewById(R.id.title_bar_right_tv).performClick();
        ApiServerRule.waitFor(review::isFinishing);

        assertEquals("c1", api.lastRequest("social/opinion/review").param("comment_id"));
        // The posted content is the reply_someone_text string formatted with the answered writer's
        // nickname, followed by the typed text.
        assertEquals(String.format(review.getString(R.string.reply_someone_text), "老张") + "同意",
                api.lastRequest("social/opinion/review").param("content"));
    }
}
