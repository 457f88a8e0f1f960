/*
 * Forwards every click it receives to the owning UserHoldFragment's onRetry, passing the clicked
 * view along unchanged.
 */
package com.cydavo.app.mine;

import android.view.View;

class ClickForwarder implements View.OnClickListener {
    
    final UserHoldFragment owner;
    
    ClickForwarder(UserHoldFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View view) {
        owner.onRetry(view);
    }
}
