/*
 * Covers ToastUtils' toast, confirm dialog and stock menu helpers inside a bare Robolectric
 * activity. Toast text is read back through ShadowToast. The confirm dialog is driven by clicking
 * its cancel and confirm views, and the stock menu is checked through its dialog list's adapter.
 */
package com.cydavo.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.cydavo.R;
import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.app.views.ListDialog;
import com.cydavo.app.views.dialog.MaterialAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilsTest {

    /**
     * Counts onClick calls so the test can tell whether cancel or confirm reached the listener.
     */
    private static class CountingListener implements View.OnClickListener {
        int clicks;

        @Override
        public void onClick(View v) {
            clicks++;
        }
    }

    @Test
    public void errorToastsShowTheirText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ToastUtils.showNetworkError(activity);
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
        ToastUtils.showToast(activity, R.string.do_fail);
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmDialogRunsTheListenerOnlyOnConfirm() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CountingListener listener = new CountingListener();

        MaterialAlertDialog dialog = ToastUtils.showConfirmDialog(activity, "确定删除？", listener);
        // Runs queued main-thread work so the dialog is on screen before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dlg_md_cancel_tv).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, listener.clicks);

        // A second dialog shares the same listener, so its count of 1 means exactly one call, made
        // by confirm.
        dialog = ToastUtils.showConfirmDialog(activity, "确定删除？", listener);
        dialog.findViewById(R.id.dlg_md_confirm_tv).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, listener.clicks);
    }

    @Test
    public void stockActionsOfferRemovalOnlyForAFollowedStock() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WatchlistStock stock = new WatchlistStock();
        stock.symbol = "sh600000";
        // With attention 1 the stock is followed, the menu has three entries and the third is the
        // removal. With attention 0 the third entry turns into the add entry.
        stock.attention = 1;
        ListDialog dialog = ToastUtils.showStockMenu(activity, stock);
        ListView list = (ListView) dialog.findViewById(R.id.dialog_list);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("删除自选", String.valueOf(list.getAdapter().getItem(2)));

        stock.attention = 0;
        dialog = ToastUtils.showStockMenu(activity, stock);
        list = (ListView) dialog.findViewById(R.id.dialog_list);
        assertEquals("加入自选", String.valueOf(list.getAdapter().getItem(2)));
    }
}
