/*
 * Android Handler that turns start, success and failure messages, posted from any thread, into
 * onStart, onSuccess and onFailure calls on the handler's looper thread. Failure messages carry an
 * ArticleStatus whose error text is passed on.
 */
package com.cydavo.app.request;

import android.os.Handler;
import android.os.Message;

public abstract class ResponseHandler extends Handler {
	private static final int CODE_START = -1;
	private static final int CODE_SUCCESS = 1;
	private static final int CODE_FAILURE = 0;

	public abstract void onSuccess();

	public abstract void onFailure(String errorMsg);

	public abstract void onStart();

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case CODE_START:
			onStart();
			break;
		case CODE_SUCCESS:
			onSuccess();
			break;
		case CODE_FAILURE:
			// A null obj, or one that is not an ArticleStatus, reports an empty error string.
			Object obj = msg.obj;
			if (obj instanceof ArticleStatus) {
				onFailure(((ArticleStatus) obj).getError());
			} else {
				onFailure("");
			}
			break;
		default:
			break;
		}
	}

	public void sendSuccess() {
		sendEmptyMessage(CODE_SUCCESS);
	}

	public void sendFailure(ArticleStatus object) {
		Message msg = Message.obtain();
		msg.what = CODE_FAILURE;
		msg.obj = object;
		sendMessage(msg);
	}
	
	public void sendStart() {
		sendEmptyMessage(CODE_START);
	}
}
