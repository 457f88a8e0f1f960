/*
 * List adapter for stock search results whose row behaviour depends on mode: in mode 0 the button
 * follows or unfollows the stock, in mode 1 the row and button toggle membership in a selection
 * set, and in mode 2 a row tap opens alert settings. Following goes through FollowClickListener,
 * which changes the local portfolio directly when logged out or asks StockApi when logged in, with
 * FollowCallback and UnfollowCallback calling back into updateFollowState. The selection set
 * exists only after setMode(1).
 */
package com.cydavo.app.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v4.content.LocalBroadcastManager;

import com.cydavo.R;
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.entry.SearchStock;
import com.cydavo.app.market.PortfolioStockManager;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.stock.StockApi;
import com.cydavo.app.stock.alert.StockAlertSettingActivity;
import com.cydavo.app.utils.CardPaddingUtils;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.LoginChecker;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class StockSearchAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Unchecked list; getStock and getView cast each element to SearchStock.
     */
    private ArrayList stocks;
    private com.nostra13.universalimageloader.core.DisplayImageOptions logoLoader;
    // 0: follow toggle, 1: multi-select, 2: open alert settings
    private int mode = 0;
	private boolean hideFollow;
	/**
	 * 2 selects the horizontal inset card layout; other values use the 2x card background.
	 */
	private int listStyle = 0;
	/**
	 * Created fresh by each setMode(1) call, dropping earlier selections; stays null until then,
	 * so getSelectedStocks returns null if mode 1 was never set.
	 */
	private Set selectedStocks;

    public StockSearchAdapter(Context context, ArrayList stocks, boolean hideFollow) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.stocks = stocks;
        this.logoLoader = ImageLoaderUtils.createOptions(R.drawable.stock_logo_defaul, 0);
        this.hideFollow = hideFollow;
	}
	
	public void setListStyle(int listStyle){
		this.listStyle = listStyle;
	}

    public void setMode(int mode) {
        this.mode = mode;
        if (mode == 1) {
        	selectedStocks = new HashSet();
        }
    }
    
    public Set getSelectedStocks(){
    	return selectedStocks;
    }

    @Override
    public int getCount() {
        return this.stocks.size();
	}

    @Override
    public Object getItem(int position) {
        return getStock(position);
	}

    public SearchStock getStock(int position) {
        return (SearchStock)this.stocks.get(position);
	}

    @Override
    public long getItemId(int position) {
        return position;
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchStock stock = (SearchStock)stocks.get(position);

        StockViewHolder holder;
        // The assignment inside the condition reuses the cached holder when the recycled view
        // carries one; a missing tag inflates a new row.
        if (convertView == null || (holder = (StockViewHolder) convertView.getTag()) == null) {
            holder = new StockViewHolder();
            convertView = inflater.inflate(R.layout.listitem_search_stock, parent, false);

            holder.logo = (ImageView) convertView.findViewById(R.id.stock_item_logo_iv);
            holder.name = (TextView) convertView.findViewById(R.id.stock_item_name_tv);
            holder.code = (TextView) convertView.findViewById(R.id.stock_item_code_tv);
            holder.followButton = (ImageView) convertView.findViewById(R.id.follow_list_item_follow_iv);
            holder.background = (LinearLayout) convertView.findViewById(R.id.stock_item_card_background_ll);

            convertView.setTag(holder);
        }

		if(listStyle == 2){
			CardPaddingUtils.applyHorizontalInsetCard(holder.background,
				position, getCount());
		}else{
			CardPaddingUtils.applyCardBackgroundWith2x(holder.background,
				position, getCount(), false, true);
		}

        holder.name.setText(stock.name);
        holder.code.setText(StockViews.formatCode(stock));
        
        // The button is hidden when follow controls are off and in alert mode; in modes 0 and 1
        // isFocus picks the followed or unfollowed image, with the selection images in mode 1.
        if(!hideFollow && mode != 2){
    		holder.followButton.setVisibility(View.VISIBLE);
    		if(mode == 0){
    			if(stock.isFocus){
    				holder.followButton.setImageResource(R.drawable.iv_follow_selector);
    			}else{
    				holder.followButton.setImageResource(R.drawable.iv_interest_selector);
    			}
    		}else if(mode == 1){
    			if(stock.isFocus){
					holder.followButton.setImageResource(R.drawable.cb_interest_selected);
				}else{
					holder.followButton.setImageResource(R.drawable.cb_interest_unselected);
				}
    		}
    	}else{
    		holder.followButton.setVisibility(View.INVISIBLE);
    	}
        
        // Listeners are recreated on every bind so recycled views act on this row's stock; in mode
        // 1 both the row and its button toggle the selection.
        if (mode == 0) {
			holder.followButton.setOnClickListener(new FollowClickListener(context,stock));
		} else if (mode == 1) {
			convertView.setOnClickListener(new InterestClickListener(stock,holder.followButton));
			holder.followButton.setOnClickListener(new InterestClickListener(stock,holder.followButton));
		} else if (mode == 2) {
			convertView.setOnClickListener(new StockAlertClickListener(stock));
		}

        bindLogo(position, parent, holder, stock);
        return convertView;
	}

    private void bindLogo(int position, ViewGroup parent, StockViewHolder holder, MarketInfo stock) {
        String logoUrl = StockViews.getLogoUrl(stock);
        ImageLoaderUtils.display(holder.logo, logoUrl, this.logoLoader, null);
	}

    static class StockViewHolder {
        ImageView logo;
        TextView name;
        TextView code;
		LinearLayout background;
        ImageView followButton;
	}
	
	/**
	 * Flips isFocus and keeps selectedStocks in step with it; set membership relies on
	 * SearchStock's equals and hashCode. Attached only in mode 1, where the set exists.
	 */
	final class InterestClickListener implements View.OnClickListener {
		private SearchStock stock;
		private ImageView followButton;

		InterestClickListener(SearchStock stock, ImageView followButton) {
			this.stock = stock;
			this.followButton = followButton;
		}

		@Override
		public void onClick(View arg0) {
			stock.isFocus = !stock.isFocus;
			if (stock.isFocus){
				selectedStocks.add(stock);
				followButton.setImageResource(R.drawable.cb_interest_selected);
			}else{
				selectedStocks.remove(stock);
				followButton.setImageResource(R.drawable.cb_interest_unselected);
			}
		}
	}
	
	/**
	 * Opens the alert settings screen for the stock and sets the host activity's result to OK, so
	 * whatever started that activity sees RESULT_OK when it finishes; the adapter's context must
	 * be an Activity.
	 */
	final class StockAlertClickListener implements View.OnClickListener {
		private SearchStock stock;

		StockAlertClickListener(SearchStock stock) {
			this.stock = stock;
		}

		@Override
		public void onClick(View arg0) {
			Activity parentActivity = (Activity) context;
			Intent intent = new Intent(parentActivity,StockAlertSettingActivity.class);
			intent.putExtra("stock",stock);
			parentActivity.startActivity(intent);
			parentActivity.setResult(Activity.RESULT_OK);
		}
	}

	/**
	 * Public and static so FollowCallback and UnfollowCallback, in their own files, can reach its
	 * stock, context and updateFollowState.
	 */
	public static class FollowClickListener implements View.OnClickListener {
		Context context;
		SearchStock stock;

		FollowClickListener(Context context, SearchStock stock) {
			this.context = context;
			this.stock = stock;
		}

		@Override
		public void onClick(View view) {
			final ImageView followButton = (ImageView) view;
			StockApi stockApi = new StockApi();
			// isFocus is the current followed state, so a tap on a followed stock unfollows it.
			// Logged out, the local portfolio changes and the UI updates at once; logged in, the
			// UI changes only when the StockApi callback reports success.
			if (stock.isFocus) {
				if (!LoginChecker.isLoggedIn()) {
					PortfolioStockManager.getInstance().removeStock(stock);
					updateFollowState(stock, followButton, false);
					return;
				}
				stockApi.startVerifySymbol(stock.symbol,
						new UnfollowCallback(this, followButton));
			} else {
				if (!LoginChecker.isLoggedIn()) {
					PortfolioStockManager.getInstance().addStock(stock);
					updateFollowState(stock, followButton, true);
					return;
				}
				stockApi.startCheckSymbol(stock.symbol, new FollowCallback(this,
						followButton));
				// Logged only for a follow request sent while logged in.
				Analytics.onEventWithLabel(context, "focus_stock", "Search");
			}
		}

		/**
		 * Sets the icon, shows a success toast, stores the state and broadcasts a portfolio
		 * change. The state is written to this.stock, not the parameter; the callers here all pass
		 * the listener's own stock.
		 */
		final void updateFollowState(SearchStock stock, ImageView followButton,
				boolean follow) {
			if (follow) {
				followButton.setImageResource(R.drawable.iv_follow_selector);
				ToastUtils.showToast(context, R.string.add_portfolio_success);
			} else {
				followButton.setImageResource(R.drawable.iv_interest_selector);
				ToastUtils.showToast(context, R.string.delete_portfolio_success);
			}
			this.stock.isFocus = follow;
			LocalBroadcastManager.getInstance(context).sendBroadcast(
					new Intent("com.cydavo.action.portfolio"));
		}
	}
}
