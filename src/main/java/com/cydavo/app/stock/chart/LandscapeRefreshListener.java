/*
 * Timer callback for LandscapeMinHourChartFragment that posts worker message 54 on each tick
 * unless the fragment is already loading.
 */
package com.cydavo.app.stock.chart;

import com.cydavo.app.utils.timer.TimeoutListener;

class LandscapeRefreshListener implements TimeoutListener {

    final LandscapeMinHourChartFragment owner;

    LandscapeRefreshListener(LandscapeMinHourChartFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTimeout() {
        if (!owner.loading) {
            owner.sendEmptyWorkerMessage(54);
        }
    }
}
