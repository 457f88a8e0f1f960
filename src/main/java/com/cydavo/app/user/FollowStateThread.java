/*
 * Runs UserApi.getFollowState for one uid on a separate thread and reports to the given Handler.
 * The message's what carries the follow type and its obj carries the server message, or what is -1
 * when the request throws RequestException.
 */
package com.cydavo.app.user;

import android.os.Handler;
import android.os.Message;

import com.cydavo.common.base.RequestException;

class FollowStateThread extends Thread {

    private final long uid;

    private final Handler handler;

    FollowStateThread(long uid, Handler handler) {
        this.uid = uid;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            UserTypeResult result = UserApi
                    .getFollowState(uid);
            Message message = this.handler.obtainMessage();
            message.what = result.getType();
            message.obj=result.getError();
            message.sendToTarget();
        } catch (RequestException e) {
            e.printStackTrace();
            Message message = this.handler.obtainMessage();
            message.what = -1;
            message.sendToTarget();
        }
    }

}
