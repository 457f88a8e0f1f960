/*
 * Runs PollManager.onPoll on a separate thread, keeping the blocking request off the caller's
 * thread.
 */
package com.cydavo.app.poll;

class PollRequestThread extends Thread {
    
    final PollManager manager;
    
    PollRequestThread(PollManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.onPoll();
    }
}
