package com.cydavo.app.hearsay;

import android.view.View;
import android.widget.ImageView;

/**
 * A tap on a row's praise icon, handed to the adapter's item action listener.
 */
class PraiseClickListener implements View.OnClickListener {

    final HearsayAdapter adapter;

    /**
     * Fixed when the row is bound. Rebinding a recycled row installs a new listener with the
     * current values.
     */
    private final int position;

    private final ImageView praiseIcon;

    PraiseClickListener(HearsayAdapter adapter, int position, ImageView praiseIcon) {
        this.adapter = adapter;
        this.position = position;
        this.praiseIcon = praiseIcon;
    }

    @Override
    public void onClick(View v) {
        adapter.onPraiseClick(position, praiseIcon);
    }
}
