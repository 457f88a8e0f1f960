/*
 * Feeds an expandable watchlist of WatchlistStock rows held as one ArrayList per group, binding a
 * detailed row or a simplified row depending on ShApplication.isTestMode. Group headers follow the
 * group count: one group gets a sort header, and with two groups the first gets a cached attention
 * header and the second the sort header. setData stores clones of the stocks as a snapshot, and
 * each bind compares the current stock with the snapshot entry at the same position to blink rows
 * whose pricechange moved. Taps on the sort columns and the delete icon all reach the listener set
 * by setHeaderClickListener.
 */
package com.cydavo.app.market.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cydavo.R;
import com.cydavo.app.entry.ItemViewHolder;
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.entry.RowViewHolder;
import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.app.main.ShApplication;
import com.cydavo.app.market.FadeInAnimation;
import com.cydavo.app.utils.CardPaddingUtils;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.listview.BaseExpandableAdapter;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.ArrayList;

public class PortfolioAdapter extends BaseExpandableAdapter {

    /**
     * One ArrayList of WatchlistStock per group, kept by reference from the constructor.
     */
    private ArrayList groups;
    /**
     * Logo display options, falling back to the stock_logo_defaul drawable.
     */
    private DisplayImageOptions imageLoader;
    private String sortTitle;
    /**
     * Clones taken by the last setData call, in the same group and child layout as groups. Rows
     * compare against it to decide whether to blink; it is empty until setData runs, so no row
     * blinks before then.
     */
    private ArrayList snapshot = new ArrayList();
    /**
     * Picks which sort arrow createSortHeader shows outside test mode; values other than 23, 24,
     * 25 and 32 hide both arrows.
     */
    private int sortType;
    private LayoutInflater inflater;
    /**
     * Format string from add_portfolio_people, filled with each stock's focusCount for the row's
     * count text.
     */
    private String countFormat;

    /**
     * Pixel sizes from text_size_5 and text_size_6, handed to UiHelper.autoFitText for the price
     * and change views.
     */
    private float nameTextSize;
    private float priceTextSize;

    private ShapeDrawable redDotDrawable;
    /**
     * Colors for rows that are not in the first of several groups: normalColor for the name,
     * subColor for the other texts.
     */
    private int normalColor = 0;
    private int subColor = 0;
    /**
     * One 500 ms FadeInAnimation instance is shared by every row that blinks.
     */
    private AlphaAnimation blinkAnimation;

    public PortfolioAdapter(Context context, ArrayList groups) {
        this.groups = groups;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = ImageLoaderUtils
                .buildDisplayOptions(R.drawable.stock_logo_defaul, 0);

        Resources res = context.getResources();

        this.countFormat = res.getString(R.string.add_portfolio_people);

        this.nameTextSize = res.getDimensionPixelSize(R.dimen.text_size_5);
        this.priceTextSize = res.getDimensionPixelSize(R.dimen.text_size_6);

        int ovalSize = res.getDimensionPixelSize(R.dimen.tab_red_dot_radius);
        redDotDrawable = new ShapeDrawable(new OvalShape());
        redDotDrawable.setIntrinsicWidth(ovalSize * 2);
        redDotDrawable.setIntrinsicHeight(ovalSize * 2);
        redDotDrawable.getPaint().setStyle(Paint.Style.FILL);
        redDotDrawable.getPaint().setColor(Color.RED);

        normalColor = res.getColor(R.color.font0_color);
        subColor = res.getColor(R.color.font_sub_color);

        blinkAnimation = new FadeInAnimation();
        blinkAnimation.setDuration(500);
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return ((ArrayList) this.groups.get(groupPosition)).size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getStock(groupPosition, childPosition);
    }

    public WatchlistStock getStock(int groupPosition, int childPosition) {
        return (WatchlistStock) ((ArrayList) this.groups.get(groupPosition))
                .get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                          View view, ViewGroup parent) {

        // When isTestMode is true, the detailed portfolio row with a downloaded logo is used; when
        // it is false, the simplified row with a market icon is used.
        return ShApplication.isTestMode() ?
                bindPortfolioItem(groupPosition,
                        childPosition, view, parent) :
                bindSimplifyItem(groupPosition,
                        childPosition, view, parent);
    }

    private View bindPortfolioItem(int groupPosition, int childPosition,
                                   View view, ViewGroup parent) {
        WatchlistStock stock = getStock(groupPosition, childPosition);
        RowViewHolder vh = null;
        // Reuses the recycled view only if its tag is a RowViewHolder, so a holder of another type
        // is never cast.
        if (view != null && view.getTag() instanceof RowViewHolder) {
            vh = (RowViewHolder) view.getTag();
        } else {
            view = this.inflater.inflate(
                    R.layout.listitem_stock_portfolio, parent,
                    false);
            view.findViewById(R.id.stock_item_logo_iv);

            RowViewHolder holder = new RowViewHolder();
            // Holder names do not match the views they hold: price holds the code view, amount the
            // price view, and time the change-percent view.
            holder.root = ViewInjector2.findView(view, R.id.stock_item);
            holder.icon = (ImageView) ViewInjector2.findView(view,
                    R.id.stock_item_logo_iv);
            holder.name = (TextView) ViewInjector2.findView(view, R.id.stock_item_name_tv);
            holder.price = (TextView) ViewInjector2.findView(view, R.id.stock_item_code_tv);
            holder.change = (TextView) ViewInjector2.findView(view,
                    R.id.stock_item_text_tv);
            holder.amount = (TextView) ViewInjector2.findView(view,
                    R.id.stock_item_price_tv);

            holder.time = (TextView) ViewInjector2.findView(view,
                    R.id.stock_item_change_percent_tv);

            view.setTag(holder);
            vh = holder;
        }

        // For example, a focusCount of 120 is put into countFormat, and the resulting text goes
        // into the change view below.
        String volChangeText = String.format(countFormat, stock.focusCount);
        // 如果交易状态不为空，更新交易状态，否则更新时间和涨幅
        // 已经设置了交易状态，在这里就不用设置下刷新时间了
        String status = StockViews.getStatusText(stock);
        // With no status text, the change-percent view is colored from changepercent. With a
        // status, it gets the background for 0.0 and keeps the status string as its tag.
        if (TextFormatUtils.isEmptyOrNull(status)) {
            StockViews.setChangeBackground(vh.time, stock.changepercent);
            StockViews.setPriceTag(vh.time, stock);
        } else {
            StockViews.setChangeBackground(vh.time, 0.0F);
            vh.time.setTag(status);
        }

        // Only the first of two or more groups is colored by redOrGreen: 0 gives the rise color
        // and 1 the fall color. Any other value sets no color, so a recycled view keeps its
        // previous one.
        if (this.isFirstGroup(groupPosition)) {
            if (stock.redOrGreen == 0) {
                vh.name.setTextColor(StockViews.getRiseColor());
                vh.price.setTextColor(StockViews.getRiseColor());
                vh.change.setTextColor(StockViews.getRiseColor());
            } else if (stock.redOrGreen == 1) {
                vh.name.setTextColor(StockViews.getFallColor());
                vh.price.setTextColor(StockViews.getFallColor());
                vh.change.setTextColor(StockViews.getFallColor());
            }
        } else {
            vh.name.setTextColor(this.normalColor);
            vh.price.setTextColor(this.subColor);
            vh.change.setTextColor(this.subColor);
        }

        vh.name.setText(stock.name);
        // Shows the symbol's display name in the view stored as price, or nothing when symbol is
        // empty or null.
        vh.price
                .setText(TextFormatUtils.isEmptyOrNull(stock.symbol) ? "" :
                        StockViews.getDisplayName((MarketInfo) stock));
        vh.change.setText(volChangeText);
        StockViews.setChangeTag(vh.amount,
                stock);

        UiHelper.autoFitText(vh.amount, nameTextSize);
        UiHelper.autoFitText(vh.time, priceTextSize);

        // Only the detailed row loads a logo image; the simplified row uses setMarketIcon instead.
        loadLogo(childPosition, parent, vh, stock);

        CardPaddingUtils.applyHorizontalInsetCard(vh.root, childPosition,
                getChildrenCount(groupPosition));
        // The snapshot is looked up by position, so after a reorder the entry may be a different
        // stock. hasPriceChanged then sees different symbols and does not blink.
        WatchlistStock old = getSnapshotStock(groupPosition, childPosition);
        if (hasPriceChanged(stock, old)) {
            vh.time.startAnimation(blinkAnimation);
        }
        return view;
    }

    /**
     * True only for group 0 when at least two groups exist. With three groups, group 0 is true and
     * groups 1 and 2 are false; with a single group, that group always gets the plain colors.
     */
    private boolean isFirstGroup(int groupPosition) {
        return getGroupCount() > 1 && groupPosition == 0;
    }

    private View bindSimplifyItem(int groupPosition, int childPosition,
                                  View view, ViewGroup parent) {
        WatchlistStock stock = getStock(groupPosition, childPosition);
        ItemViewHolder holder = null;
        // Same reuse rule as bindPortfolioItem, keyed on ItemViewHolder instead.
        if (view != null && view.getTag() instanceof ItemViewHolder) {
            holder = (ItemViewHolder) view.getTag();
        } else {
            view = this.inflater.inflate(
                    R.layout.listitem_stock_simplify, parent,
                    false);
            holder = new ItemViewHolder();
            holder.root = ViewInjector2.findView(view, R.id.stock_item);
            holder.icon = (ImageView) ViewInjector2.findView(view,
                    R.id.stock_item_logo_iv);
            holder.title = (TextView) ViewInjector2.findView(view,
                    R.id.stock_item_name_tv);
            holder.subtitle = (TextView) ViewInjector2.findView(view,
                    R.id.stock_item_tv);
            holder.price = (TextView) ViewInjector2.findView(view,
                    R.id.stock_item_price_tv);
            holder.change = (TextView) ViewInjector2.findView(view,
                    R.id.stock_item_change_percent_tv);
            view.setTag(holder);
        }

        String volChangeText = String.format(countFormat, stock.focusCount);
        // 如果交易状态不为空，更新交易状态，否则更新时间和涨幅
        // 已经设置了交易状态，在这里就不用设置下刷新时间了
        String status = StockViews.getStatusText(stock);
        if (TextFormatUtils.isEmptyOrNull(status)) {
            StockViews.setChangeBackground(holder.change, stock.changepercent);
            StockViews.setPriceTag(holder.change, stock);
        } else {
            StockViews.setChangeBackground(holder.change, 0.0F);
            holder.change.setTag(status);
        }

        // Same coloring rule as the detailed row, applied here to title and to the subtitle that
        // carries the count text.
        if (this.isFirstGroup(groupPosition)) {
            if (stock.redOrGreen == 0) {
                holder.title.setTextColor(StockViews.getRiseColor());
                holder.subtitle.setTextColor(StockViews.getRiseColor());
            } else if (stock.redOrGreen == 1) {
                holder.title.setTextColor(StockViews.getFallColor());
                holder.subtitle.setTextColor(StockViews.getFallColor());
            }
        } else {
            holder.title.setTextColor(this.normalColor);
            holder.subtitle.setTextColor(this.subColor);
        }

        holder.title.setText(stock.name);
        holder.subtitle.setText(volChangeText);
        // The market icon replaces the logo download used by the detailed row.
        StockViews.setMarketIcon(holder.icon,
                stock);

        StockViews.setChangeTag(holder.price,
                stock);

        UiHelper.autoFitText(holder.price, nameTextSize);
        UiHelper.autoFitText(holder.change, priceTextSize);
        // Simplified rows use applySimpleStyleCard rather than the horizontal inset card, with the
        // same index and group-size arguments.
        CardPaddingUtils.applySimpleStyleCard(holder.root,
                childPosition, getChildrenCount(groupPosition));
        WatchlistStock old = getSnapshotStock(groupPosition, childPosition);
        if (hasPriceChanged(stock, old)) {
            holder.change.startAnimation(blinkAnimation);
        }
        return view;
    }

    /**
     * Call this with the data as it is before an update, so the snapshot differs from the values
     * bound afterwards. If the shared lists already hold the new values, the snapshot equals the
     * current data and nothing blinks.
     */
    public void setData(ArrayList stocks) {
        copyStocks(stocks, this.snapshot);
    }

    /**
     * Returns null when the snapshot lacks the group or child, e.g. group 1 when it holds one
     * group, or child 4 in a group of 3; hasPriceChanged then returns false.
     */
    private WatchlistStock getSnapshotStock(int groupPostion, int childPosition) {
        if (snapshot != null && groupPostion >= 0
                && groupPostion < snapshot.size()) {
            ArrayList child = (ArrayList) snapshot.get(groupPostion);
            if (childPosition >= 0 && childPosition < child.size()) {
                return (WatchlistStock) child.get(childPosition);
            }
        }

        return null;
    }

    /**
     * Clears snapshot and refills it with a new list per group holding clone() of each stock,
     * keeping the group and child order of from, which must contain ArrayLists of WatchlistStock.
     */
    public void copyStocks(ArrayList from, ArrayList to) {
        this.snapshot.clear();
        for (int i = 0; i < from.size(); i++) {
            ArrayList list = (ArrayList) from.get(i);
            ArrayList groups = new ArrayList();
            for (int j = 0; j < list.size(); j++) {
                groups.add(((WatchlistStock) list.get(j)).clone());
            }
            this.snapshot.add(groups);
        }
    }

    /**
     * For example, snapshot ABC at 0.50 against current ABC at 0.62 gives true. A different symbol
     * in that slot, a null old entry, or a null current symbol gives false.
     */
    private boolean hasPriceChanged(WatchlistStock cur, WatchlistStock old) {
        return old != null && cur.symbol != null && cur.symbol.equals(old.symbol)
                && old.pricechange != cur.pricechange;
    }

    @Override
    public View getGroupView(int groupPosition, View view, ViewGroup parent) {
        // One group gets a sort header. With two groups, group 0 gets the cached attention header
        // and group 1 a freshly built sort header. Three or more groups get empty layouts.
        switch (this.getGroupCount()) {
            case 1:
                view = createSortHeader();
                break;
            case 2:
                switch (groupPosition) {
                    case 0:
                        view = createAttentionHeader();
                        return view;
                    case 1:
                        return createSortHeader();
                    default:
                        view = createEmptyView();
                        break;
                }

                break;
            default:
                view = createEmptyView();
        }
        return view;
    }

    /**
     * Points at the sort header built most recently; each createSortHeader call replaces it and
     * the sort view fields below.
     */
    View header;

    /**
     * Applied only when non-empty; otherwise the layout's own name text stays.
     */
    public void setSortTitle(String title) {
        this.sortTitle = title;
    }

    /**
     * Shared target of the three sort-column listeners and the delete-icon listener. Each passes
     * the tapped view, which is the only way the receiver can tell the sources apart.
     */
    android.view.View.OnClickListener headerClickListener;

    public void setHeaderClickListener(View.OnClickListener l) {
        this.headerClickListener = l;
    }

    View sortNameLayout;
    View sortPriceLayout;
    View sortChangeLayout;

    TextView sortNameText;
    ImageView sortNameArrow;
    ImageView sortPriceArrow;
    ImageView sortChangeArrow;

    /**
     * Takes effect when the sort header is next built.
     */
    public void setSortType(int type) {
        this.sortType = type;
    }

    View attentionHeader;

    /**
     * Inflates a new header on each call rather than reusing one, so sortTitle and sortType
     * changes appear on the next getGroupView.
     */
    private View createSortHeader() {
        this.header = this.inflater.inflate(
                R.layout.header_portfolio_sort, null);
        // Inflated without a parent, so full-width, wrap-content params are set explicitly.
        AbsListView.LayoutParams p = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        header.setLayoutParams(p);

        sortNameLayout = ViewInjector2.findView(header,
                R.id.stock_item_name_ll);
        sortPriceLayout = ViewInjector2.findView(header,
                R.id.stock_item_price_ll);
        sortChangeLayout = ViewInjector2.findView(header,
                R.id.stock_item_percent_change_ll);

        sortNameText = (TextView) ViewInjector2.findView(header,
                R.id.stock_sort_name);

        sortNameArrow = (ImageView) ViewInjector2.findView(header,
                R.id.stock_item_name_iv);

        sortPriceArrow = (ImageView) ViewInjector2.findView(header,
                R.id.stock_item_price_iv);
        sortChangeArrow = (ImageView) ViewInjector2.findView(header,
                R.id.stock_item_percent_change_iv);

        if (!TextFormatUtils.isEmptyOrNull(sortTitle)) {
            sortNameText.setText(sortTitle);
        }

        sortNameArrow
                .setVisibility(View.VISIBLE);
        // In test mode the price and change columns become INVISIBLE, keeping their space, and
        // their arrows are left as inflated.
        sortPriceLayout.setVisibility(
                ShApplication.isTestMode() ? View.INVISIBLE
                        : View.VISIBLE);
        sortChangeLayout
                .setVisibility(ShApplication.isTestMode() ? View.INVISIBLE
                        : View.VISIBLE);

        if (!ShApplication.isTestMode()) {
            // Both arrows start GONE so that at most one is shown for the current sortType.
            sortPriceArrow.setVisibility(View.GONE);

            sortChangeArrow.setVisibility(View.GONE);
            // 根据排序类型显示价格或涨跌幅的排序箭头
            switch (sortType) {
                // 23 and 24 put an up or down arrow on the price column; 25 and 32 put one on the
                // change column.
                case 23:
                    sortPriceArrow
                            .setImageResource(R.drawable.ic_sort_arrow_up);

                    sortPriceArrow.setVisibility(View.VISIBLE);
                    break;
                case 24:
                    sortPriceArrow
                            .setImageResource(R.drawable.ic_sort_arrow_down);
                    sortPriceArrow.setVisibility(View.VISIBLE);
                    break;
                case 25:
                    sortChangeArrow
                            .setImageResource(R.drawable.ic_sort_arrow_up);
                    sortChangeArrow.setVisibility(View.VISIBLE);
                    break;
                case 32:
                    sortChangeArrow
                            .setImageResource(R.drawable.ic_sort_arrow_down);
                    sortChangeArrow.setVisibility(View.VISIBLE);
                    break;
                default:
                    sortPriceArrow.setVisibility(View.GONE);
                    sortChangeArrow.setVisibility(View.GONE);
                    break;
            }
        }
        // New listeners on every build, each forwarding the tapped layout to headerClickListener.
        sortNameLayout.setOnClickListener(new SortNameClickListener(this));
        sortPriceLayout.setOnClickListener(new SortPriceClickListener(this));

        sortChangeLayout.setOnClickListener(new SortChangeClickListener(this));
        return this.header;
    }

    private View createAttentionHeader() {
        // Built once and then kept, so the delete listener is attached only once and later calls
        // return the same view.
        if (this.attentionHeader == null) {
            this.attentionHeader = this.inflater.inflate(
                    R.layout.layout_item_attentioned_stock, null);
            android.widget.AbsListView.LayoutParams p = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            this.attentionHeader.setLayoutParams(p);
            View delIcon = ViewInjector2.findView(this.attentionHeader,
                    R.id.attention_del_iv);
            delIcon.setOnClickListener(new AttentionDeleteClickListener(this));
        }
        return this.attentionHeader;
    }

    /**
     * Placeholder header used for group counts other than one or two.
     */
    private View createEmptyView() {
        return this.inflater.inflate(R.layout.empty, null);
    }

    /**
     * Loads the URL from StockViews.getLogoUrl into the row icon, using the display options built
     * in the constructor.
     */
    private void loadLogo(int position, ViewGroup parent, RowViewHolder vh,
                          WatchlistStock stock) {
        String url = StockViews.getLogoUrl((MarketInfo) stock);

        ImageLoaderUtils.displayImage(vh.icon, url, this.imageLoader, null);
    }
}
