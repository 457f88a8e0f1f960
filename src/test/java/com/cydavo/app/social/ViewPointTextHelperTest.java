/*
 * Checks how ViewPointTextHelper formats a Status's text, counts and times, and how LinkTextView
 * cuts and repaints, all under Robolectric. formatViewPoint replaces the content fields of a
 * status and its retweet with Spanned text that carries a ClickableSpan over each mention, and
 * stripFormatting turns them back into plain values. The LinkTextView tests measure, lay out and
 * draw the view at 400 pixels wide before reading its text or background.
 */
package com.cydavo.app.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;

import com.cydavo.app.entry.Status;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.views.text.LinkTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The text rules of a viewpoint: @-mentions become links and face tags stay in the text (their
 * pictures come from Android's regex, whose \w takes Chinese, unlike the JVM's), a forward shows
 * "@writer:" before the forwarded text and loses it again when stripped; counts and times read
 * the way the lists show them. The LinkTextView that shows the text cuts it to its line limit, and
 * hides its background only while a link is held.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewPointTextHelperTest {

    private static String text(Spanned s, Object span) {
        return s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString();
    }

    @Test
    public void mentionsAreLinkedAndAForwardStripsBack() {
        Context context = RuntimeEnvironment.getApplication();
        Status forward = new Status();
        forward.content = "看多[微笑]@老王 你怎么看";
        forward.retweeted = new Status();
        forward.retweeted.writer = new UserProfile2();
        forward.retweeted.writer.nickname = "小李";
        forward.retweeted.content = "券商[大笑]";

        // Formats the forward and its retweeted status in place.
        ViewPointTextHelper.formatViewPoint(context, forward);

        Spanned content = (Spanned) forward.content;
        // Linking leaves the characters unchanged, and the face tag stays as literal text.
        assertEquals("看多[微笑]@老王 你怎么看", content.toString());
        ClickableSpan[] links = content.getSpans(0, content.length(), ClickableSpan.class);
        // Only the mention is linked, not the face tag.
        assertEquals(1, links.length);
        assertEquals("@老王", text(content, links[0]));

        Spanned retweet = (Spanned) forward.retweeted.content;
        // The retweeted content gains "@" plus the original writer's nickname and a colon in
        // front.
        assertEquals("@小李:券商[大笑]", retweet.toString());
        assertEquals("@小李", text(retweet, retweet.getSpans(0, retweet.length(), ClickableSpan.class)[0]));

        // Stripping removes that prefix again and leaves neither field as Spanned.
        ViewPointTextHelper.stripFormatting(forward);
        assertEquals("券商[大笑]", forward.retweeted.content);
        assertFalse(forward.content instanceof Spanned);
    }

    @Test
    public void countsAndTimesReadAsTheListsShowThem() {
        // Counts under 10000 print as they are. 12345 / 10000 = 1.2345 shows with one decimal and
        // the 万 unit.
        assertEquals("9999", ViewPointTextHelper.formatCount(9999));
        assertEquals("1.2万", ViewPointTextHelper.formatCount(12345));

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        long now = System.currentTimeMillis();
        assertEquals("刚刚", ViewPointTextHelper.formatRelativeTime(format.format(new Date(now - 30000L))));
        // The extra second keeps the age past the five-minute mark even if the clock moves during
        // the call.
        assertEquals("5分钟前", ViewPointTextHelper.formatRelativeTime(format.format(new Date(now - 5 * 60000L - 1000))));
        assertEquals("3小时前", ViewPointTextHelper.formatRelativeTime(format.format(new Date(now - 3 * 3600000L - 1000))));
        assertEquals("昨天", ViewPointTextHelper.formatRelativeTime(format.format(new Date(now - 30 * 3600000L))));
        // Three days back is beyond the relative words and shows as a date to the minute.
        Date old = new Date(now - 3 * 24 * 3600000L);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(old),
                ViewPointTextHelper.formatRelativeTime(format.format(old)));
        // Text that does not parse as a time gives an empty string.
        assertEquals("", ViewPointTextHelper.formatRelativeTime("不是时间"));
    }

    @Test
    public void aOneLineLinkTextWhoseFirstLineIsOneCharacterIsCut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinkTextView view = new LinkTextView(activity);
        activity.setContentView(view);
        view.setMaxLines(1);
        view.setText("好\n今天大涨");
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 400, view.getMeasuredHeight());
        // The text is read after a draw, so the view has laid out its lines before the check.
        view.draw(new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888)));
        assertEquals("...", view.getText().toString());
    }

    @Test
    public void aLinkTextViewGetsItsBackgroundBackAfterALinkIsTapped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinkTextView view = new LinkTextView(activity);
        activity.setContentView(view);
        view.setBackgroundColor(Color.WHITE);
        SpannableString text = new SpannableString("@老王");
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }
        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(text);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 400, view.getMeasuredHeight());
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888));
        view.draw(canvas);

        // A touch at (1,1) lands on the link, which spans the whole text.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.draw(canvas);
        // While the link is held, the background is removed.
        assertNull(view.getBackground());
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        view.draw(canvas);
        // After the release, the white background is restored.
        assertNotNull(view.getBackground());
    }
}
