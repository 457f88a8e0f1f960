package com.cydavo.app.base;

import android.view.View;

/**
 * Told when a view, such as a screen's title bar, is tapped twice in a row.
 */
public interface OnDoubleClickListener {
    /**
     * v is the view that was tapped twice.
     */
    void onDoubleClick(View v);
}
