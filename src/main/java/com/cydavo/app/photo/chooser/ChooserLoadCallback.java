/*
 * Receives the media scan outcome. It always leaves the loading state, then shows the scanned
 * groups when the scan succeeded with a list, or a failure toast otherwise.
 */
package com.cydavo.app.photo.chooser;

import java.util.ArrayList;

class ChooserLoadCallback implements LoadCallback {
    final ImageChooserActivity activity;

    ChooserLoadCallback(ImageChooserActivity a) {
        this.activity = a;
    }

    @Override
    public void onLoadFinished(boolean result, String tag, Object obj) {
        this.activity.showMainView();
        if (result && obj != null && obj instanceof ArrayList) {
            this.activity.showGroups((ArrayList) obj);
        } else {
            this.activity.showToast("加载失败");
        }
    }
}
