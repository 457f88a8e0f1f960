/*
 * Receives an AsyncLoadTask's success flag, its tag and its result object.
 */
package com.cydavo.app.photo.chooser;

public interface LoadCallback {

	void onLoadFinished(boolean result, String tag, Object obj);

}
