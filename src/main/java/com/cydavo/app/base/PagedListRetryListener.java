/*
 * Lets a click on the paged list's reload view retry through the fragment's onRetry, which shows
 * loading and reloads.
 */
package com.cydavo.app.base;

import android.view.View;

class PagedListRetryListener implements View.OnClickListener {

    final BasePagedListFragment fragment;

    PagedListRetryListener(BasePagedListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onRetry(v);
    }
}
