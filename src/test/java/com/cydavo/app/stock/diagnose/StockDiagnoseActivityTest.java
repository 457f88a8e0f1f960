/*
 * Drives the diagnosis flow under Robolectric. A logged-in user opens the stock detail screen and
 * picks the diagnosis entry from the more-menu dialog, and the test opens StockDiagnoseActivity
 * from the intent the detail screen started. ApiServerRule answers from the apidata/jobsscreens
 * folder and records each request, so the test checks both what the two tabs show and which symbol
 * was sent. The second tab is reached by setting the pager's item directly instead of swiping.
 */
package com.cydavo.app.stock.diagnose;

import static com.cydavo.app.ScreenTests.open;
import static com.cydavo.app.ScreenTests.started;
import static com.cydavo.app.ScreenTests.waitForText;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import com.cydavo.R;
import com.cydavo.app.ScreenTests;
import com.cydavo.app.base.SwipeViewPager;
import com.cydavo.app.stock.DetailScreen;
import com.cydavo.app.stock.StockDetailActivity;
import com.cydavo.testutil.ApiServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The detail screen's menu item "微财诊股" opens the diagnosis, whose two tabs show the evaluation
 * and the trend that one request gives.
 */
@RunWith(RobolectricTestRunner.class)
public class StockDiagnoseActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/jobsscreens");

    @Test
    public void theDiagnosisShowsTheEvaluationAndTheTrend() {
        ScreenTests.logIn();
        StockDetailActivity detail = DetailScreen.open();
        detail.findViewById(R.id.detail_more_iv).performClick();
        // The menu is a dialog, so its entry is looked up in the latest dialog Robolectric
        // recorded, not in the activity's view tree.
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.stock_diagnose).performClick();

        StockDiagnoseActivity diagnose = open(StockDiagnoseActivity.class,
                started(detail, StockDiagnoseActivity.class));
        waitForText(diagnose, "估值");
        waitForText(diagnose, "低估");
        waitForText(diagnose, "主力资金连续三日流入");
        // The request is read after the waits, once the evaluation is on screen.
        assertEquals("sh600000", api.lastRequest("/middleware/bolan/startrend").param("symbol"));

        ((SwipeViewPager) diagnose.findViewById(R.id.viewpager)).setCurrentItem(1);
        waitForText(diagnose, "短期趋势");
        waitForText(diagnose, "2016-05-20");
    }
}
