/*
 * One Robolectric test that logs in, opens the settings, clicks the alert-management item and
 * opens the alert list from the started intent. It waits for four adapter entries and checks the
 * labels and values of the first row. It then long-presses that row and picks the first dialog
 * action. Finally it waits for the count to drop to three and checks the delete request and that
 * the next stock moved up.
 */
package com.cydavo.app.stock.alert;

import static com.cydavo.app.ScreenTests.open;
import static com.cydavo.app.ScreenTests.started;
import static com.cydavo.app.ScreenTests.text;
import static com.cydavo.app.ScreenTests.waitForText;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cydavo.R;
import com.cydavo.app.ScreenTests;
import com.cydavo.app.setting.SettingActivity;
import com.cydavo.testutil.ApiServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings' "股价提醒管理" opens the list of the user's price alerts with their limits; a long
 * press offers "删除", which deletes the alert on the server and takes it off the list.
 */
@RunWith(RobolectricTestRunner.class)
public class StockAlertListActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/jobsscreens");

    @Test
    public void theAlertsShowAndOneIsDeleted() {
        ScreenTests.logIn();
        Activity settings = open(SettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        settings.findViewById(R.id.setting_item_alert_manage).performClick();
        StockAlertListActivity alerts = open(StockAlertListActivity.class, started(settings, StockAlertListActivity.class));

        ListView list = (ListView) alerts.findViewById(R.id.loadmore_lv);
        // Deleting one alert must take this count from 4 to 3.
        ApiServerRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        int first = list.getHeaderViewsCount();
        // A row view is built at the first position after the headers.
        View row = list.getAdapter().getView(first, null, list);
        assertEquals("浦发银行(600000)", text(row, R.id.stock_name_tv));
        assertEquals("股价高于", text(row, R.id.label_tv1));
        assertEquals("11", text(row, R.id.value_tv1));
        assertEquals("日涨跌幅超过", text(row, R.id.label_tv2));
        assertEquals("5%", text(row, R.id.value_tv2));
        // This alert has only two limits set, so the third item is hidden but still takes its
        // space: INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.third_item).getVisibility());

        // The list's own long-click listener is called with the row and its adapter position.
        list.getOnItemLongClickListener().onItemLongClick(list, row, first, 0);
        ListView actions = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        assertEquals("删除", actions.getAdapter().getItem(0));
        // Position 0 of the action list is the "删除" entry checked just above.
        actions.performItemClick(actions.getAdapter().getView(0, null, actions), 0, 0);
        ApiServerRule.waitFor(() -> list.getAdapter().getCount() == 3);
        // The recorded path carries an "/api/" prefix that the lookup key leaves out, yet
        // lastRequest finds it by the shorter key.
        assertEquals("/api/stock/sh600000/attention", api.lastRequest("stock/sh600000/attention").path);
        // After the removal, the first position holds the stock that was second.
        assertEquals("平安银行(000001)", text(list.getAdapter().getView(first, null, list), R.id.stock_name_tv));
        waitForText(alerts, "股价提醒管理");
    }
}
