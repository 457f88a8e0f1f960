/*
 * Shows the result of an order passed in the intent: name and symbol, buy or sell, price, volume,
 * amount, time and latest price, plus a share button. onCreate sets the title, builds the main
 * view, reads the order and fills the views, finishing at once when no order is present. Filling
 * also sets up sharing and posts background message 59, whose handler looks up the share logo
 * path. A share tap opens a OnekeyShare dialog only once that path is non-empty, and shows a
 * failure toast before then.
 */
package com.cydavo.app.stock;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.cydavo.R;
import com.cydavo.app.base.BaseActivity;
import com.cydavo.app.entry.Order;
import com.cydavo.app.utils.AppInitializer;
import com.cydavo.app.utils.DateUtils;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.utils.number.NumberFormatter;
import com.cydavo.common.utils.TextFormatUtils;

public class OrderResultActivity extends BaseActivity implements View.OnClickListener{
    
    Order order;
    
    private TextView titleRightText;
    
    private OnekeyShare shareHelper;
    
    private TextView namesymbolText;
    
    private TextView operateText;
    
    private TextView orderPriceText;
    
    private TextView volumeText;
    
    private TextView amountText;
    
    private TextView orderTimeText;
    
    private TextView newestPriceText;
    
    private Button shareButton;
    
    /**
     * Empty until the handler for message 59 sets it; onClick checks it before sharing.
     */
    private String shareLogoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setTitleResId(R.string.order_result_success);
        // showMainView runs before fillOrderInfo, which writes into the TextViews bound in
        // createMainView.
        showMainView();
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            if (extra.containsKey("order")) {
                order = (Order) extra.get("order");
            }
        }
        fillOrderInfo();
    }

    @Override
    protected View createHeaderView(LayoutInflater inflater, ViewGroup parent,
            Bundle state) {
        View view = inflater.inflate(R.layout.include_title_bar_3, parent, false);
        titleRightText = (TextView) ViewInjector2.findView(view, R.id.title_bar_right_tv);
        // INVISIBLE rather than GONE keeps the hidden text's space in the title bar.
        titleRightText.setVisibility(View.INVISIBLE);
        return view;
    }
    
    
    @Override
    protected View createMainView(LayoutInflater inflater, ViewGroup parent,
            Bundle state) {
        View view = inflater.inflate(R.layout.activity_order_result, parent, false);
        bindTitleBar(view);
        return view;
    }
    
    private void bindTitleBar(View view) {
        namesymbolText = (TextView) ViewInjector2.findView(view, R.id.order_result_namesymbol);
        operateText = (TextView) ViewInjector2.findView(view, R.id.order_result_operate);
        orderPriceText = (TextView) ViewInjector2.findView(view, R.id.order_result_oder_price);
        volumeText = (TextView) ViewInjector2.findView(view, R.id.order_result_volume);
        orderTimeText = (TextView) ViewInjector2.findView(view, R.id.order_result_order_time);
        amountText = (TextView) ViewInjector2.findView(view, R.id.order_result_amount);
        newestPriceText = (TextView) ViewInjector2.findView(view, R.id.order_result_newest_price);
        shareButton = (Button) findViewInView(view, R.id.order_result_share);
        shareButton.setOnClickListener(this);
    }
    
    private void fillOrderInfo() {
        if (order == null) {
            finish();
            return;
        } else {
            AppInitializer.initShareSdk(this);
            // The logo path is resolved in handleBackgroundMessage; until then a share tap shows a
            // failure toast.
            sendEmptyBackgroundMessage(59);
            
            String namesymbol = order.name;
            // The name is kept out of the format string, so a '%' in the name is shown as it
            // is.
            namesymbol = namesymbol + String.format("(%s)", order.symbol);
            namesymbolText.setText(namesymbol);
            
            // 0 means buy and 1 sell; any other value leaves the operate text as the layout set
            // it.
            if (order.buyOrSell == 0) {
                operateText.setText(R.string.buy);
            } else if (order.buyOrSell == 1) {
                operateText.setText(R.string.sell);
            }
            
            // isBelowOne is judged on the latest trade price and then used for all three money
            // values, so they share one format; order.reserved, which SellActivity fills with the
            // stock region, is passed to each.
            boolean isBelowOne = StockViews.isBelowOne(order.trade);
            String orderPrice = NumberFormatter.formatCurrencyFlag(order.orderPrice, order.reserved, isBelowOne);
            String amount = NumberFormatter.formatCurrencyFlag(order.amount, order.reserved, isBelowOne);
            String newestPrice = NumberFormatter.formatCurrencyFlag(order.trade, order.reserved, isBelowOne);
            orderPriceText.setText(orderPrice);
            volumeText.setText(String.valueOf(order.volume));
            amountText.setText(amount);
            orderTimeText.setText(DateUtils.formatDateTime(order.orderTime));
            // The formatted latest price fills the slot in the order_result_newest_price string.
            String newestPriceSring = String.format(getString(R.string.order_result_newest_price), newestPrice);
            newestPriceText.setText(newestPriceSring);
        }
    }
    
    @Override
    protected void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
        case 59:
            shareLogoPath = AppInitializer.getLogoPath(this, "share_logo_new.png");
            break;
        default:
            // Any other message is left to the base class.
            super.handleBackgroundMessage(msg);
        }
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.order_result_share:
            // A null or empty path means the logo has not been set yet, so sharing is refused.
            if (TextFormatUtils.isEmptyOrNull(shareLogoPath)) {
                ToastUtils.showMessageRes(this, R.string.share_failed);
            } else {
                showShareDialog();
            }
            break;
        }
    }
    
    private void showShareDialog() {
        // A new OnekeyShare is built on each tap with the order's share title and text, the logo
        // image and the app name as site, and OrderResultShareCallback registered as its content
        // callback.
        shareHelper = new OnekeyShare();
        shareHelper.setTitle(order.shareTitle);
        shareHelper.setText(order.shareContent);
        shareHelper.setImagePath(shareLogoPath);
        shareHelper.setSite(getString(R.string.app_name));
        shareHelper.setSilent(false);
        shareHelper.setShareContentCustomizeCallback(new OrderResultShareCallback(this));
        shareHelper.show(this);
    }
}
