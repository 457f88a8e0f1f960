/*
 * Makes a span of text open an app screen chosen by the URL it was given. onClick matches the URL
 * against three link prefixes, for a stock, a user mention and a topic, takes an identifier out of
 * the URL by its delimiter characters, and starts the matching screen from the activity on top of
 * ActivityStack; any other URL does nothing. updateDrawState paints the span in a fixed color
 * without underline.
 */
package com.cydavo.app.views.text;

import android.app.Activity;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.cydavo.app.base.ActivityStack;
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.app.social.ViewpointListNewActivity;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.utils.Navigator;
import com.cydavo.common.utils.Logger;

public class UrlClickableSpan extends ClickableSpan {
    private String url;

    public UrlClickableSpan(String url) {
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        Logger.debug("DefaultLinkSpan", url);
        if (url.startsWith("weicaiapp://stock?symbol=")) {
            Activity activity = ActivityStack.getInstance().getTopActivity();
            // The symbol is the text between the last '(' and the last ')': a URL ending in (XYZ)
            // yields XYZ, and a missing or misordered bracket ends the click with nothing opened.
            int startIndex = url.lastIndexOf("(");
            int endIndex = url.lastIndexOf(")");
            if (startIndex == -1 || endIndex == -1 || startIndex >= endIndex) {
                return;
            }
            MarketInfo info = new WatchlistStock();
            info.symbol = url.substring(startIndex + 1, endIndex);
            Navigator.openStockDetail(activity, info);
        } else if (url.startsWith("weicaiapp://at?name=")) {
            Activity activity = ActivityStack.getInstance().getTopActivity();
            // The name runs from the first '@' to the end, minus one trailing colon, then trimmed:
            // a URL ending in @abc: gives abc.
            int startIndex = url.indexOf("@");
            int endIndex;
            // drop a trailing ASCII or full-width colon
            if (url.endsWith(":") || url.endsWith("\uff1a")) {
                endIndex = url.length() - 1;
            } else {
                endIndex = url.length();
            }
            if (startIndex == -1 || endIndex == -1 || startIndex >= endIndex) {
                return;
            }
            UserProfile2 info = new UserProfile2();
            info.name = url.substring(startIndex + 1, endIndex).trim();
            Navigator.openUserProfile(activity, info);
        } else if (url.startsWith("weicaiapp://topic?name=")) {
            Activity activity = ActivityStack.getInstance().getTopActivity();
            Intent intent = new Intent(activity, ViewpointListNewActivity.class);
            // The topic lies between the first and last '#', so two are needed: #abc# gives abc,
            // while a single '#' gives equal indexes and returns.
            int startIndex = url.indexOf("#");
            int endIndex = url.lastIndexOf("#");
            if (startIndex == -1 || endIndex == -1 || startIndex >= endIndex) {
                return;
            }
            String topicSymbol = url.substring(startIndex + 1, endIndex);
            // The topic reaches the list screen as extras, and the visit is logged under
            // view_point_topic with the topic as label.
            intent.putExtra("list_type", 4);
            intent.putExtra("topic_symbol", topicSymbol);
            activity.startActivity(intent);
            Analytics.onEventWithLabel(activity, "view_point_topic", topicSymbol);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Not calling super replaces ClickableSpan's default link color and underline with this
        // fixed color and no underline.
        ds.setColor(0xFF576B95);
        ds.setUnderlineText(false);
    }
}
