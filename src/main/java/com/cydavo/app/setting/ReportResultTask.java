/*
 * Runnable that carries a success flag: when run, it shows the soft keyboard on the report screen
 * for true and hides it for false.
 */
package com.cydavo.app.setting;

class ReportResultTask implements Runnable {

    final ReportActivity activity;
    private final boolean success;

    ReportResultTask(ReportActivity activity, boolean success) {
        this.activity = activity;
        this.success = success;
    }

    @Override
    public void run() {
        if (success) {
            activity.showSoftInput();
        } else {
            activity.hideSoftInput();
        }
    }
}
