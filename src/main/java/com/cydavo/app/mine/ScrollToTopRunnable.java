/*
 * Runnable that positions the host's list so that the item at index 1 sits scrollOffset pixels
 * below the top edge.
 */
package com.cydavo.app.mine;

class ScrollToTopRunnable implements Runnable {

    final UserHoldFragment host;

    ScrollToTopRunnable(UserHoldFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.listView.setSelectionFromTop(1, host.scrollOffset);
    }

}
