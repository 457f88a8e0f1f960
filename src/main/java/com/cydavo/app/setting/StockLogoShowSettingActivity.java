/*
 * Builds a settings screen of titled switch rows, currently one. onCreate inflates the layout and
 * calls initSwitches, which finds each row in stockLogoItemIds, attaches the shared listener and
 * stores its views in itemHolders by row id. On first window focus, onWindowFocusChanged sets the
 * switch from ShApplication.isTestMode(), so initSwitches must run first.
 */
package com.cydavo.app.setting;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.base.BaseTitleActivity;
import com.cydavo.app.main.ShApplication;
import com.cydavo.app.views.SwitchButton;

public class StockLogoShowSettingActivity extends BaseTitleActivity {

    /**
     * Each id names a row container holding title_tv and status_sb views; the layout must contain
     * every id listed.
     */
    private static final int[] stockLogoItemIds = new int[] {
            R.id.stock_logo_item
    };

    /**
     * Filled only by initSwitches; get returns null for an id not in stockLogoItemIds.
     */
    private final SparseArray<LogoItemHolder> itemHolders = new SparseArray<>();
    private boolean focusSyncPending = true;
    private SwitchButton.OnSwitchChangeListener switchListener = new StockLogoSwitchListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_logo_show_setting);
        setTitleResId(R.string.setting_item_stock_logo_show);
        initSwitches();
    }

    class LogoItemHolder {
        TextView titleView;
        SwitchButton switchButton;

        LogoItemHolder(TextView titleView, SwitchButton switchButton) {
            this.titleView = titleView;
            this.switchButton = switchButton;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Sync the switch with the stored setting once the window first gets focus
        if (focusSyncPending) {
            if (ShApplication.isTestMode()) {
                itemHolders.get(R.id.stock_logo_item).switchButton.switchOnInstant();
            } else {
                itemHolders.get(R.id.stock_logo_item).switchButton.switchOffInstant();
            }
            // The flag starts true, so this makes it false after the first pass and later focus
            // changes leave the switch alone.
            focusSyncPending = !focusSyncPending;
        }
    }


    private void initSwitches() {
        ((TextView) findView(R.id.title_bar_right_tv)).setText("");
        for (int id : stockLogoItemIds) {
            View contatiner = findViewById(id);
            TextView titleView = (TextView) contatiner.findViewById(R.id.title_tv);
            SwitchButton switchButton = (SwitchButton) contatiner.findViewById(R.id.status_sb);
            switchButton.setOnSwitchListener(switchListener);
            itemHolders.put(id, new LogoItemHolder(titleView, switchButton));
        }
        // Only the stock logo row gets its title text set here.
        itemHolders.get(R.id.stock_logo_item).titleView.setText(R.string.setting_item_stock_logo_show);
    }

}
