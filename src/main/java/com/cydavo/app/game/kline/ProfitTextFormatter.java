/*
 * Builds the profit-and-position label for a text view. Each formatted percentage gets the rise,
 * fall or flat colour according to its sign.
 */
package com.cydavo.app.game.kline;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.cydavo.app.utils.StockViews;
import com.cydavo.common.utils.TextFormatUtils;

public class ProfitTextFormatter {

    static void bindProfitText(TextView tv, float totalProfit, float position) {
        String positionString = TextFormatUtils.formatPercent(position);
        String totalProfitString = TextFormatUtils.formatPercent(totalProfit);
        // The label has two colon-separated parts, and the spans are found by searching for the
        // colons. So the formatted values must not contain a colon.
        String sourceString = String.format("总盈利: %s\t 持仓: %s", totalProfitString, positionString);
        SpannableStringBuilder styledString = new SpannableStringBuilder(sourceString);
        int riseColor = StockViews.getRiseColor();
        int fallColor = StockViews.getFallColor();
        int flatColor = StockViews.getFlatColor();
        // Skips the colon and the space after it. With the three-character prefix, the first colon
        // sits at index 3, so the profit value starts at index 5 and spans
        // totalProfitString.length() characters.
        int start = sourceString.indexOf(":") + 2;
        int riseCandleEnd = start + totalProfitString.length();
        // Positive, negative and zero pick the rise, fall and flat colours. Negative zero equals
        // 0f, and NaN fails both tests, so both get the flat colour.
        if (totalProfit > 0f) {
            styledString.setSpan(new ForegroundColorSpan(riseColor), start, riseCandleEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (totalProfit < 0f) {
            styledString.setSpan(new ForegroundColorSpan(fallColor), start, riseCandleEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            styledString.setSpan(new ForegroundColorSpan(flatColor), start, riseCandleEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The second colon introduces the position value, which runs to the end of the string.
        start = sourceString.lastIndexOf(":") + 2;
        int positionEnd = sourceString.length();
        if (position > 0f) {
            styledString.setSpan(new ForegroundColorSpan(riseColor), start, positionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (position < 0f) {
            styledString.setSpan(new ForegroundColorSpan(fallColor), start, positionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            styledString.setSpan(new ForegroundColorSpan(flatColor), start, positionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(styledString);
    }
}
