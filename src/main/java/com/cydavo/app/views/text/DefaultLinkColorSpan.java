/*
 * A foreground color span with one fixed color, made only through createDefault; LinkEditText
 * finds links by this type.
 */
package com.cydavo.app.views.text;

import android.text.style.ForegroundColorSpan;

public class DefaultLinkColorSpan extends ForegroundColorSpan {
    private DefaultLinkColorSpan(int color) {
        super(color);
    }

    public static DefaultLinkColorSpan createDefault() {
        return new DefaultLinkColorSpan(0xff576B95);
    }
}
