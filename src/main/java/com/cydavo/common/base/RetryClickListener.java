/*
 * Click listener that WorkerFragment.showReload attaches to the reload view; each click calls the
 * fragment's onRetry with that view.
 */
package com.cydavo.common.base;

import android.view.View;

/**
 * 点击重新加载
 */
class RetryClickListener implements View.OnClickListener {
    final WorkerFragment fragment;

    RetryClickListener(WorkerFragment fragmentByRef) {
        fragment = fragmentByRef;
    }

    @Override
    public void onClick(View v) {
        fragment.onRetry(v); 
    }
}
