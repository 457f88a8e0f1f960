/*
 * Callback that PollService's binder invokes and PollManager implements to run one poll.
 */
package com.cydavo.app.poll;

public interface PollListener {

    void onPoll();
}
