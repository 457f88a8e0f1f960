/*
 * Opens the hearsay editor from the feed's write icon under Robolectric with canned jobsscreens
 * answers. The test then checks what hearsay/publish receives, the server's answer in a dialog,
 * and that confirming that dialog finishes the editor.
 */
package com.cydavo.app.hearsay;

import static com.cydavo.app.ScreenTests.open;
import static com.cydavo.app.ScreenTests.started;
import static com.cydavo.app.ScreenTests.waitForText;
import static com.cydavo.app.ScreenTests.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.cydavo.R;
import com.cydavo.app.ScreenTests;
import com.cydavo.app.prefs.AppPrefs;
import com.cydavo.testutil.ApiServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The hearsay feed's write icon opens the hearsay editor, which publishes the text and shows the
 * server's answer before it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewHearsayActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/jobsscreens");

    @Test
    public void aHearsayIsPublished() {
        // The test logs in and clears the first-visit flag before the feed is built, as the feed
        // tests do.
        ScreenTests.logIn();
        AppPrefs.getPrefs().setFirstInHearsay(String.valueOf(AppPrefs.getPrefs().getCurrentUserIdLong()), false);
        HearsayListActivity feed = Robolectric.buildActivity(HearsayListActivity.class).setup().get();
        // title_bar_right_iv_2 is the write icon, and a click on it starts ReviewHearsayActivity.
        feed.findViewById(R.id.title_bar_right_iv_2).performClick();
        Intent intent = started(feed, ReviewHearsayActivity.class);
        // The editor is opened with issue_type 1; the default 0 passed here would show the extra
        // was missing.
        assertEquals(1, intent.getIntExtra("issue_type", 0));

        ReviewHearsayActivity write = open(ReviewHearsayActivity.class, intent);
        // The editor's title confirms the screen is laid out before text is typed.
        waitForText(write, "我有传闻");
        ((EditText) write.findViewById(R.id.et_review_content)).setText("  某公司将发布新品  ");
        write.findViewById(R.id.btn_review).performClick();
        ApiServerRule.waitFor(() -> api.lastRequest("hearsay/publish") != null);
        // The typed text had two spaces on each side, and the posted content has none, so the
        // editor trims before publishing.
        assertEquals("某公司将发布新品", api.lastRequest("hearsay/publish").param("content"));

        // The answer arrives asynchronously, so the test polls until the latest dialog holds the
        // server's message.
        ApiServerRule.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "爆料已提交，审核通过后发布") != null);
        Dialog answer = ShadowDialog.getLatestDialog();
        assertNotNull(withText(answer.getWindow().getDecorView(), "确定"));
        withText(answer.getWindow().getDecorView(), "确定").performClick();
        // Confirming the answer is what finishes the editor.
        assertTrue(write.isFinishing());
    }
}
