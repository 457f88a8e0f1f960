/*
 * Runs after a page load and shows the share button only when the activity's bridge already holds
 * share info.
 */
package com.cydavo.app.setting;

class PageLoadedTask implements Runnable {
    final WebPageClient pageClient;

    PageLoadedTask(WebPageClient pageClient) {
        this.pageClient = pageClient;
    }

    @Override
    public void run() {
        if (pageClient.activity.bridge.getShareInfo() != null) {
            pageClient.activity.showShareButton();
        }
    }
}
