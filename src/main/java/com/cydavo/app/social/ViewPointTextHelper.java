/*
 * Rewrites the text fields of Status entries into display spans and back, and formats counts and
 * relative times for viewpoint lists. formatViewPoint replaces content, sourceContent, the retweet
 * text and every comment in place with linkified, expression-rendered text, and bolds and
 * highlights a retweet's title. stripFormatting turns these back into plain strings and cuts the
 * retweet prefix off again. The shared spans and text sizes are static and are set on the first
 * formatViewPoint call; formatReview reads reviewTextSize without triggering that setup.
 */
package com.cydavo.app.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.cydavo.R;
import com.cydavo.app.entry.Status;
import com.cydavo.app.entry.Status.Comment;
import com.cydavo.app.utils.DateUtils;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.views.text.ExpressionSpanBuilder;
import com.cydavo.common.utils.TextFormatUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ViewPointTextHelper {
    /**
     * One span instance serves every retweet title; a null value also means the resources have not
     * been read yet.
     */
    private static ForegroundColorSpan highlightSpan;
    private static StyleSpan boldSpan;
    private static int viewpointTextSize;
    private static int reviewTextSize;
    /**
     * Shared by every formatRelativeTime call and uses the default locale.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    private static void initResources(Context context) {
        Resources resources = context.getResources();
        highlightSpan = new ForegroundColorSpan(resources.getColor(R.color.font_focus_color));
        boldSpan = new StyleSpan(Typeface.BOLD);
        viewpointTextSize = resources.getDimensionPixelSize(R.dimen.viewpoint_expression_size);
        reviewTextSize = resources.getDimensionPixelSize(R.dimen.review_expression_size);
    }

    public static void formatViewPoint(Context context, Status viewpoint) {
        if (context == null || viewpoint == null) {
            return;
        }

        // Resources are read once, from whichever context arrives first.
        if (highlightSpan == null) {
            initResources(context);
        }

        if (!TextUtils.isEmpty(viewpoint.content)) {
            viewpoint.content = ExpressionSpanBuilder.replaceExpressions(context, viewpointTextSize,
                    UiHelper.linkifyAll(viewpoint.content));
        }

        if (!TextUtils.isEmpty(viewpoint.sourceContent)) {
            viewpoint.sourceContent = ExpressionSpanBuilder.replaceExpressions(context, viewpointTextSize,
                    UiHelper.linkifyAll(viewpoint.sourceContent));
        }

        if (viewpoint.retweeted != null && !TextUtils.isEmpty(viewpoint.retweeted.content)) {
            SpannableStringBuilder retweetSpan;

            if (!TextFormatUtils.isEmptyOrNull(viewpoint.retweeted.title)) {
                // 带标题的转发
                String prefix = String.format("@%s:%s%s", viewpoint.retweeted.writer.nickname,
                        viewpoint.retweeted.title, viewpoint.retweeted.content);
                // The cast requires replaceExpressions to return a SpannableStringBuilder for this
                // input.
                retweetSpan = (SpannableStringBuilder) ExpressionSpanBuilder.replaceExpressions(context,
                        viewpointTextSize, UiHelper.linkifyAll(prefix));

                // Offsets are counted on the raw prefix: for the nickname ab and the title xyz the
                // text is @ab:xyz..., so titleStart 3 and titleEnd 7 cover :xyz.
                int titleStart = viewpoint.retweeted.writer.nickname.length() + 1;
                int titleEnd = titleStart + viewpoint.retweeted.title.length() + 1;

                // 转发标题加粗高亮
                retweetSpan.setSpan(highlightSpan, titleStart, titleEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                retweetSpan.setSpan(boldSpan, titleStart, titleEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // 普通转发,无标题
                String prefix = String.format("@%s:%s", viewpoint.retweeted.writer.nickname,
                        viewpoint.retweeted.content);
                retweetSpan = (SpannableStringBuilder) ExpressionSpanBuilder.replaceExpressions(context,
                        viewpointTextSize, UiHelper.linkifyAll(prefix));
            }

            // The retweet content now begins with the @nickname: prefix, which stripFormatting
            // removes by length.
            viewpoint.retweeted.content = retweetSpan;
        }

        if (viewpoint.comments != null && viewpoint.comments.length != 0) {
            for (Comment comment : viewpoint.comments) {
                formatReview(context, comment);
            }
        }
    }

    // 还原被格式化后的观点原文
    public static void stripFormatting(Status viewpoint) {
        // Each span becomes a plain String again.
        if (!TextUtils.isEmpty(viewpoint.content)) {
            viewpoint.content = viewpoint.content.toString();
        }

        if (!TextUtils.isEmpty(viewpoint.sourceContent)) {
            viewpoint.sourceContent = viewpoint.sourceContent.toString();
        }

        if (viewpoint.retweeted != null && !TextUtils.isEmpty(viewpoint.retweeted.content)) {
            String prefix;

            if (!TextFormatUtils.isEmptyOrNull(viewpoint.retweeted.title)) {
                // 带标题的转发
                prefix = String.format("@%s:%s", viewpoint.retweeted.writer.nickname, viewpoint.retweeted.title);
            } else {
                // 普通转发,无标题
                prefix = String.format("@%s:", viewpoint.retweeted.writer.nickname);
            }

            String content = viewpoint.retweeted.content.toString();
            // For example, @ab:xyzcontent minus the 7 characters of @ab:xyz leaves content; the
            // formatted text must begin with this same prefix.
            viewpoint.retweeted.content = content.substring(prefix.length());
        }

        if (viewpoint.comments != null && viewpoint.comments.length != 0) {
            for (Comment comment : viewpoint.comments) {
                // Comment contents are used without a null check.
                comment.content = comment.content.toString();
            }
        }
    }

    public static void formatReview(Context context, Comment review) {
        // Uses the reviewTextSize loaded by an earlier formatViewPoint call.
        SpannableStringBuilder builder = new SpannableStringBuilder(UiHelper.linkifyAll(review.content));
        review.content = ExpressionSpanBuilder.replaceExpressions(context, reviewTextSize, builder);
    }

    /**
     * Counts below 10000 print as they are; larger counts are shown in units of 10000 with one
     * decimal, so 12345 gives 1.2万.
     */
    public static String formatCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        double dbCount = count / 10000.0d;
        return String.format("%.1f万", dbCount);
    }

    /**
     * A gap of 7,500,000 ms is 7500 s, 125 minutes or 2 hours, so the result is 2小时前. Future times
     * count as under a minute, and an unparsable time returns an empty string.
     */
    public static String formatRelativeTime(String time) {
        String relative = "";

        try {
            Date publish = DateUtils.parseDate(time);
            long now = System.currentTimeMillis();
            long diff = now - publish.getTime();

            long second = diff / 1000;

            if (second < 60) {
                relative = "刚刚";
            } else {
                long minute = second / 60;

                if (minute < 60) {
                    relative = minute + "分钟前";
                } else {
                    long hour = minute / 60;

                    if (hour < 24) {
                        relative = hour + "小时前";
                    } else {
                        long day = hour / 24;

                        // Any gap from 24 up to 48 hours counts as yesterday, whatever the
                        // calendar day.
                        if (day < 2) {
                            relative = "昨天";
                        } else {
                            relative = dateFormat.format(publish);
                        }
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return relative;
    }
    
    /**
     * Passes the Status in the VIEW_POINT extra and waits for a result with request code 1.
     */
    static void startViewPointDetail(Activity context, Status viewPoint) {
    	Intent intent = new Intent(context, ViewpointDetailNewActivity.class);
    	intent.putExtra("VIEW_POINT", viewPoint);
        context.startActivityForResult(intent, 1);
    }
}
