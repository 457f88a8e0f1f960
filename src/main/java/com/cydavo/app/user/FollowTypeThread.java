/*
 * Runs UserApi.getFollowType for one uid on a separate thread and posts the int to the given
 * Handler as the message's what. A RequestException is posted as -1, and -2 comes from
 * getFollowType when no isFollow value was parsed.
 */
package com.cydavo.app.user;

import android.os.Handler;
import android.os.Message;

import com.cydavo.common.base.RequestException;

class FollowTypeThread extends Thread {

    private final long uid;

    private final Handler handler;

    FollowTypeThread(long uid, Handler handler) {
        this.uid = uid;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            int result = UserApi.getFollowType(uid);
            Message message = this.handler.obtainMessage();
            message.what = result;
            message.sendToTarget();
        } catch (RequestException e) {
            e.printStackTrace();
            Message message = this.handler.obtainMessage();
            message.what = -1;
            message.sendToTarget();
        }
    }

}
