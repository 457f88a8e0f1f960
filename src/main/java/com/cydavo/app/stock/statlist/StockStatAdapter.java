/*
 * Builds and fills one row of the stock user list. createView inflates the row and caches its
 * views in a StatViewHolder kept in a field. bindView then fills those views from the TradeStats
 * returned by getData, choosing labels and values by the stat type passed in from
 * StockStatActivity. Buy and sell rows (1, 2) show the trade price and trade volume, holder rows
 * (3) show the average price and held volume, and follower rows (4) hide the amount and
 * overall-return column and show gender and return instead.
 */
package com.cydavo.app.stock.statlist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cydavo.R;
import com.cydavo.app.base.list.ListItemViewHolder;
import com.cydavo.app.entry.TradeStats;
import com.cydavo.app.main.ShApplication;
import com.cydavo.app.utils.CardPaddingUtils;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.NumberFormats;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.LineRelativeLayout;
import com.cydavo.common.utils.TextFormatUtils;

/**
 * 个股买入、卖出、持仓、关注用户列表项
 */
public class StockStatAdapter extends ListItemViewHolder {
    /**
     * Image options built once and shared by every row, from default_avatar and the
     * avatar_img_round dimension.
     */
    private static final DisplayImageOptions avatarOptions = ImageLoaderUtils.createRoundOptions(R.drawable.default_avatar,
            UiHelper.getDimensionPixelSize(R.dimen.avatar_img_round));
    /**
     * There is one holder per adapter instance; createView sets it and bindView reads it, so
     * bindView depends on createView having run first.
     */
    private StatViewHolder holder;
    private int statType;

    public StockStatAdapter(int statType) {
        this.statType = statType;
    }

    @Override
    protected View createView() {
        holder = new StatViewHolder();
        View view = UiHelper.inflate(R.layout.listitem_stock_trade_stat);
        holder.cardLayout = (LineRelativeLayout) ViewInjector2.findView(view, R.id.card_background_v);
        holder.avatarIv = (ImageView) ViewInjector2.findView(view, R.id.avatar_iv);
        holder.userNameTv = (TextView) ViewInjector2.findView(view, R.id.user_name_ltv);
        holder.userGenderTv = (ImageView) ViewInjector2.findView(view, R.id.user_gender_tv);
        holder.nameTv = (TextView) ViewInjector2.findView(view, R.id.item_name_tv);
        holder.valueTv = (TextView) ViewInjector2.findView(view, R.id.item_value_tv);
        holder.fixedItemNameTv = (TextView) ViewInjector2.findView(view, R.id.earn_all_name_tv);
        holder.fixedItemValueTv = (TextView) ViewInjector2.findView(view, R.id.earn_all_value_tv);
        holder.amountTv = (TextView) ViewInjector2.findView(view, R.id.amount_tv);
        return view;
    }

    @Override
    protected void bindView(int position, int count, ViewGroup parent) {
        TradeStats tradeStats = (TradeStats) getData();
        loadAvatar(position, parent, holder, tradeStats);
        holder.userNameTv.setText(tradeStats.nickname);
        // These are the defaults for a buy row; the branches below overwrite the label and value
        // for the other types.
        holder.valueTv.setText(String.valueOf(tradeStats.tradePrice));
        holder.nameTv.setText(R.string.buy_price);
        // Overall-return column, colored by its sign; follower rows hide it below.
        holder.fixedItemValueTv.setText(NumberFormats.NumberFormatter.formatSignedPercent(tradeStats.roiAll, 2));
        StockViews.setChangeTextColor(holder.fixedItemValueTv, tradeStats.roiAll);
        // Holder and follower rows use the held volume, while buy and sell rows use the trade
        // volume in the else branch.
        if (statType != 1 && statType != 2) {
            holder.amountTv.setText(UiHelper.getString(R.string.amount) + " "
                    + String.valueOf(tradeStats.volume));
            if (statType == 3) {
                holder.nameTv.setText(R.string.stock_hold_average_price);
                holder.valueTv.setText(TextFormatUtils.format2Decimals(tradeStats.price));
            } else {
                // Follower rows move the overall return into the name/value pair, so the fixed
                // column and the amount are hidden.
                holder.fixedItemValueTv.setVisibility(View.GONE);
                holder.amountTv.setVisibility(View.GONE);
                holder.fixedItemNameTv.setVisibility(View.GONE);
                holder.userGenderTv.setVisibility(View.VISIBLE);
                // Gender 1 shows the male icon; any other value shows the female icon.
                holder.userGenderTv.setImageResource(tradeStats.gender == 1 ? R.drawable.ic_male : R.drawable.ic_female);
                holder.nameTv.setText(R.string.earn_all);
                holder.valueTv.setText(NumberFormats.NumberFormatter.formatSignedPercent(tradeStats.roiAll, 2));
                StockViews.setChangeTextColor(holder.valueTv, tradeStats.roiAll);
            }
        } else {
            holder.amountTv.setText(UiHelper.getString(R.string.amount) + " "
                    + String.valueOf(tradeStats.tradeVolume));
            if (statType == 1) {
                holder.nameTv.setText(R.string.buy_price);
            } else {
                holder.nameTv.setText(R.string.sell_price);
            }
        }
        // The card background depends on the row's position among count rows.
        CardPaddingUtils.applyCardBackgroundWith2x(holder.cardLayout, position, count, true, true);
    }

    /**
     * 载入头像
     */
    private void loadAvatar(int position, ViewGroup parent, StatViewHolder viewHolder, TradeStats tradeStats) {
        // The URL is the picture string with the app's avatar parameters appended; a null picture
        // becomes the text "null" followed by those parameters.
        String avatar = tradeStats.picture;
        String url = avatar + ShApplication.getAvatarUrlParams();
        ImageLoaderUtils.displayImage(viewHolder.avatarIv, url, avatarOptions);
    }

    /**
     * Caches the row's views so bindView does not look them up again.
     */
    class StatViewHolder {
        LineRelativeLayout cardLayout;
        ImageView avatarIv;
        TextView userNameTv;
        ImageView userGenderTv;
        TextView nameTv;
        TextView valueTv;
        TextView fixedItemNameTv;
        TextView fixedItemValueTv;
        TextView amountTv;
    }
}
