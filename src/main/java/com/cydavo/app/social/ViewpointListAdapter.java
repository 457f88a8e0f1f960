/*
 * Fills a list view with viewpoint rows built from Status items. getView inflates or recycles a
 * row and caches its views in holders. It then fills the header (author, badges, text, photo,
 * trade info, related stock, forwarded viewpoint) and the read, forward, comment and like
 * counters. Drawables and image options are static and created lazily, so the static,
 * package-visible bindHeader can also fill headers outside this adapter. Click listeners are
 * stored as view tags keyed by view id, and like taps are reported through ViewpointLikeListener,
 * with further taps blocked until resetLikeBusy.
 */
package com.cydavo.app.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cydavo.R;
import com.cydavo.app.entry.ImageInfo;
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.entry.OrderResult;
import com.cydavo.app.entry.Status;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.ImageSizeUtils;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.List;

/**
 * Viewpoint list view adapter
 * <p/>
 * Parse viewpoint text and needed images to display in the viewpoint list view.
 */
public class ViewpointListAdapter extends BaseAdapter {
    /**
     * Created on first use by initImages and then shared by every adapter instance and every
     * static binder.
     */
    private static DisplayImageOptions defaultAvatarOptions;
    private static DisplayImageOptions photoOptions;

    private static Drawable vipIcon;
    private static Drawable viewIcon;
    /**
     * iconWidth comes from the 16dp dimension and iconHeight from the 14dp one; iconBounds is a
     * square of iconWidth on each side.
     */
    private static int iconWidth, iconHeight;
    private static Rect iconBounds;

    private Context context;
    private List viewpoints;
    /**
     * Maps a list position to the holder last bound there. Entries are never removed when a row
     * view is recycled, so several positions can map to the same holder.
     */
    private SparseArray holders;
    private ViewpointLikeListener likeListener;
    private CommentClickListener commentListener;
    /**
     * Set by a like tap and cleared only by resetLikeBusy; while it is set, like taps on every row
     * are ignored.
     */
    private boolean likeBusy;
    // Animation for likes
    private Animation likeAnimation;

    /**
     * Construct the adapter
     *
     * @param context hosting activity
     * @param data    list of viewpoint to show
     */
    public ViewpointListAdapter(Context context, List data) {
        this.context = context;
        // The list is kept by reference, so updateViewpoint and the like toggle change the
        // caller's own list and items.
        this.viewpoints = data;
        this.holders = new SparseArray();

        // One animation instance is shared by all rows and restarted on the tapped like icon.
        likeAnimation = AnimationUtils.loadAnimation(context, R.anim.scale_praise);

        initImages(context);
    }

    /**
     * Each option is built only while still null, so later calls only repeat the icon check.
     */
    private static void initImages(Context context) {
        if (defaultAvatarOptions == null) {
            int roundSize = context.getResources().getDimensionPixelSize(R.dimen.avatar_img_round);
            defaultAvatarOptions = ImageLoaderUtils.getAvatarOptions(
                    R.drawable.user_avatar_default, roundSize);
        }
        if (photoOptions == null) {
            photoOptions = ImageLoaderUtils.getDefaultOptions();
        }
        initIcons(context);
    }

    /**
     * Reloads both icons if either is missing, which also re-reads the sizes and replaces
     * iconBounds.
     */
    private static void initIcons(Context context) {
        if (viewIcon == null || vipIcon == null) {
            Resources res = context.getResources();
            iconWidth = res.getDimensionPixelSize(R.dimen.icon_size_16dp);
            iconHeight = res.getDimensionPixelSize(R.dimen.icon_size_14dp);
            iconBounds = new Rect(0, 0, iconWidth, iconWidth);

            viewIcon = res.getDrawable(R.drawable.ic_view_normal);
            // setCompoundDrawables draws with the drawable's own bounds, so bounds must be set
            // here or the icons would not appear.
            viewIcon.setBounds(iconBounds);
            vipIcon = res.getDrawable(R.drawable.ic_vip);
            // The VIP icon is a square with sides of iconHeight, which makes it smaller than the
            // other icons.
            vipIcon.setBounds(0, 0, iconHeight, iconHeight);
        }
    }

    /**
     * Loads a fresh drawable on each call and gives it the shared square bounds; initIcons runs
     * first so iconBounds is never null here.
     */
    static Drawable getScaledDrawable(Context context, int resId) {
        initIcons(context);

        Drawable d = context.getResources().getDrawable(resId);
        d.setBounds(iconBounds);
        return d;
    }

    /**
     * Returns the shared instance, so every caller shares its bounds and state.
     */
    static Drawable getViewIcon(Context context) {
        initIcons(context);
        return viewIcon;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        return viewpoints == null ? 0 : viewpoints.size();
    }

    @Override
    public Object getItem(int position) {
        return viewpoints.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewpointViewHolder holder;
        // A new row view is inflated, its views are looked up once, and fixed icons are attached.
        // A recycled view reuses the holder stored in its tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.listitem_viewpoint_new, null);

            holder = new ViewpointViewHolder();
            holder.header = findHeaderViews(convertView);
            // List rows cut the content at six lines with a trailing ellipsis.
            holder.header.contentText.setMaxLines(6);
            holder.header.contentText.setEllipsize(TextUtils.TruncateAt.END);
            holder.readCount = ViewInjector2.findView(convertView, R.id.read_count_tv);
            holder.forwardCount = ViewInjector2.findView(convertView, R.id.forward_count_tv);
            holder.commentCount = ViewInjector2.findView(convertView, R.id.comment_count_tv);
            holder.likeCount = ViewInjector2.findView(convertView, R.id.like_count_tv);
            holder.likeIcon = ViewInjector2.findView(convertView, R.id.like_iv);

            // The constructor already ran initImages, so viewIcon is non-null here.
            holder.readCount.setCompoundDrawables(viewIcon, null, null, null);
            Drawable forward = getScaledDrawable(context, R.drawable.ic_small_forward);
            Drawable comment = getScaledDrawable(context, R.drawable.ic_small_comment);
            holder.forwardCount.setCompoundDrawables(forward, null, null, null);
            holder.commentCount.setCompoundDrawables(comment, null, null, null);

            convertView.setTag(holder);
        } else {
            holder = (ViewpointViewHolder) convertView.getTag();
        }
        // Recorded on every bind so that updateViewpoint and updateCommentCount can reach this
        // row's views later.
        holders.put(position, holder);

        // Every item in the list must be a Status, because it is cast without a check.
        Status viewpoint = (Status) viewpoints.get(position);
        bindHeader(context, holder.header, viewpoint);

        // Likes, forwards, comments and reads
        holder.readCount.setText(ViewPointTextHelper.formatCount(viewpoint.readCount));
        holder.forwardCount.setText(ViewPointTextHelper.formatCount(viewpoint.retweetedCount));
        holder.commentCount.setText(ViewPointTextHelper.formatCount(viewpoint.commentsCount));
        bindLikeState(holder, viewpoint);
        // Set listeners for actions
        bindAction(holder.likeCount, holder, position);
        bindAction(holder.likeIcon, holder, position);

        // Lastly, bind listeners for comment and forward views.
        bindAction(holder.commentCount, holder, position);
        // The whole Status is attached, so a tap on the forward count can hand it to the write
        // screen.
        bindClick(holder.forwardCount, viewpoint);

        return convertView;
    }

    public void setLikeListener(ViewpointLikeListener listener) {
        likeListener = listener;
    }

    public void setCommentListener(CommentClickListener listener) {
        commentListener = listener;
    }

    /**
     * The host must call this once it has handled onLikeChanged; until then no like tap on any row
     * has any effect.
     */
    public void resetLikeBusy() {
        likeBusy = false;
    }

    /**
     * Swaps in the new item and refreshes only the like icon and count. If no holder was recorded
     * for the position, the list is left untouched as well.
     */
    public void updateViewpoint(int position, Status viewpoint) {
        ViewpointViewHolder holder = (ViewpointViewHolder) holders.get(position);
        if (holder != null) {
            viewpoints.set(position, viewpoint);
            bindLikeState(holder, viewpoint);
        }
    }

    /**
     * Only the comment counter text is refreshed; the stored list item is not replaced.
     */
    public void updateCommentCount(int position, Status viewpoint) {
        ViewpointViewHolder holder = (ViewpointViewHolder) holders.get(position);
        if (holder != null) {
            holder.commentCount.setText(ViewPointTextHelper.formatCount(viewpoint.commentsCount));
        }
    }

    /**
     * Looks up the header views from a row or detail layout. The stubs stay uninflated, and
     * forwardView and dealStocksView remain null until bindHeader first needs them.
     */
    static HeaderViewHolder findHeaderViews(View v) {
        HeaderViewHolder headerHolder = new HeaderViewHolder();
        headerHolder.avatar = ViewInjector2.findView(v, R.id.user_avatar_iv);
        headerHolder.userName = ViewInjector2.findView(v, R.id.user_name_tv);
        headerHolder.pubTime = ViewInjector2.findView(v, R.id.pub_time_tv);
        headerHolder.title = ViewInjector2.findView(v, R.id.point_title_tv);
        headerHolder.contentText = ViewInjector2.findView(v, R.id.point_content_tv);
        headerHolder.extraPhoto = ViewInjector2.findView(v, R.id.extra_photo_iv);
        headerHolder.forwardStub = ViewInjector2.findView(v, R.id.forward_vs);
        headerHolder.dealStocksStub = ViewInjector2.findView(v, R.id.deal_stocks_vs);
        headerHolder.rightContent = ViewInjector2.findView(v, R.id.right_content_tv);
        headerHolder.viewpointType = ViewInjector2.findView(v, R.id.viewpoint_type_tv);

        return headerHolder;
    }

    /**
     * 绑定内容
     */
    static void bindHeader(Context context, HeaderViewHolder headerHolder, Status item) {
        // Called here as well, so static callers get valid options and icons even if no adapter
        // has been built yet.
        initImages(context);
        // Load avatar image
        ImageLoaderUtils.displayImage(headerHolder.avatar, item.writer.picture,
                defaultAvatarOptions);
        headerHolder.userName.setText(item.writer.name);
        headerHolder.pubTime.setText(ViewPointTextHelper.formatRelativeTime(item.time));

        // Only a writer whose verify equals 1 gets the VIP icon after the name; any other value
        // clears an icon left by a recycled row.
        if (item.writer.verify == 1) {
            headerHolder.userName.setCompoundDrawables(null, null, vipIcon, null);
        } else {
            headerHolder.userName.setCompoundDrawables(null, null, null, null);
        }
        // Set quality types
        if (item.quality == 2) {
            // Essence share
            headerHolder.viewpointType.setVisibility(View.VISIBLE);
            headerHolder.viewpointType.setText(R.string.essence_viewpoint);
            headerHolder.viewpointType.setBackgroundResource(R.drawable.bg_essence_viewpoint);
        } else if (item.quality == 1) {
            // Hot share
            headerHolder.viewpointType.setVisibility(View.VISIBLE);
            headerHolder.viewpointType.setText(R.string.hot_viewpoint);
            headerHolder.viewpointType.setBackgroundResource(R.drawable.bg_hot_viewpoint);
        } else {
            // General shares
            headerHolder.viewpointType.setVisibility(View.GONE);
        }

        // Bind viewpoint title and content, if have any
        if (!TextFormatUtils.isEmptyOrNull(item.title)) {
            headerHolder.title.setVisibility(View.VISIBLE);
            headerHolder.title.setText(item.title);
        } else {
            headerHolder.title.setVisibility(View.GONE);
        }
        // Content equal to the literal text "null" is treated as missing, the same as an empty
        // string.
        if (!TextUtils.isEmpty(item.content) && !item.content.equals("null")) {
            headerHolder.contentText.setVisibility(View.VISIBLE);
            headerHolder.contentText.setText(item.content);
        } else {
            headerHolder.contentText.setVisibility(View.GONE);
        }

        //绑定观点照片
        if (item.picUrls != null && item.picUrls.length != 0) {
            // Only the first picture URL is used. The photo view is made visible even when that
            // URL is empty, in which case no new image is requested.
            String url = item.picUrls[0];
            if (!TextFormatUtils.isEmptyOrNull(url)) {
                loadPhoto(context, headerHolder.extraPhoto, url);
            }
            headerHolder.extraPhoto.setVisibility(View.VISIBLE);
        } else {
            headerHolder.extraPhoto.setVisibility(View.GONE);
        }

        //绑定成交信息
        if (item.stockTrade != null) {
            headerHolder.rightContent.setVisibility(View.VISIBLE);
            // The trade text is written into contentText, replacing any content set just above,
            // and the profit goes into rightContent.
            bindTradeInfo(headerHolder.contentText, headerHolder.rightContent, item.stockTrade);
        } else {
            headerHolder.rightContent.setVisibility(View.GONE);
        }

        // Bind related stock
        if (item.tradeStocks != null && item.tradeStocks.length != 0) {
            // Only the first related stock is shown.
            WatchlistStock stock = item.tradeStocks[0];
            if (headerHolder.dealStocksView == null) {
                // A ViewStub can be inflated only once, so the inflated view is cached on the
                // holder and reused on later binds.
                headerHolder.dealStocksView = headerHolder.dealStocksStub.inflate();
            }
            headerHolder.dealStocksView.setVisibility(View.VISIBLE);
            bindStockView(headerHolder.dealStocksView, stock);
            // The click listener dispatches on view id, so this inflated view must carry the
            // deal_stocks_vs id for the stock page to open.
            bindClick(headerHolder.dealStocksView, stock);
        } else {
            if (headerHolder.dealStocksView != null) {
                headerHolder.dealStocksView.setVisibility(View.GONE);
            }
        }

        // Load a viewpoint if this is a forward viewpoint.
        if (item.retweeted != null) {
            if (headerHolder.forwardView == null) {
                // As with the stock stub, the result is cached because the stub cannot be inflated
                // twice. The forward click also relies on this view having the forward_vs id.
                headerHolder.forwardView = headerHolder.forwardStub.inflate();
            }
            bindForwardView(context, headerHolder.forwardView, item.retweeted);
            headerHolder.forwardView.setVisibility(View.VISIBLE);
        } else {
            if (headerHolder.forwardView != null) {
                headerHolder.forwardView.setVisibility(View.GONE);
            }
        }

        // Set on click listener of the avatar
        bindClick(headerHolder.avatar, item.writer);
    }

    /**
     * Shared by getView, updateViewpoint and the like toggle, so the icon and the count always
     * change together.
     */
    private void bindLikeState(ViewpointViewHolder holder, Status viewpoint) {
        if (viewpoint.liked) {
            holder.likeIcon.setImageResource(R.drawable.ic_small_praised);
        } else {
            holder.likeIcon.setImageResource(R.drawable.ic_small_praise);
        }
        holder.likeCount.setText(ViewPointTextHelper.formatCount(viewpoint.likedCount));
    }

    /**
     * A buyOrSell value of 0 shows the unit price only. Any other value shows the unit price plus
     * "盈利: " and the signed profit. The colour span starts after the prefix, so only the number is
     * coloured. For example, a signed value of "-12.5" gives the span 4 to 9 in the fall colour. A
     * percentage value takes the rise colour, and any other value stays uncoloured.
     */
    private static void bindTradeInfo(TextView tradePrice, TextView earn, OrderResult order) {
        tradePrice.setVisibility(View.VISIBLE);
        if (order.buyOrSell == 0) {
            // Buy stocks
            tradePrice.setText(String.format("买入  单价: %s",
                    order.tradePrice));
            // Cleared so a recycled row does not keep an earlier sale's profit.
            earn.setText("");
        } else {
            // Sold
            tradePrice.setText(String.format("卖出  单价: %s",
                    order.tradePrice));
            String signed = TextFormatUtils.formatSignedAdaptive(order.earn);
            String earn_prefix = "盈利: ";
            Spannable profit = new SpannableStringBuilder(earn_prefix + signed);
            if (TextFormatUtils.isPercentage(signed)) {
                profit.setSpan(new ForegroundColorSpan(StockViews.getRiseColor()),
                        earn_prefix.length(), profit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (signed.startsWith("-")) {
                profit.setSpan(new ForegroundColorSpan(StockViews.getFallColor()),
                        earn_prefix.length(), profit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            earn.setText(profit);
        }
    }

    /**
     * Caches its view lookups in the inflated view's plain tag, which does not clash with the
     * id-keyed click tags. The sign of changepercent picks the background: below zero uses the
     * down colour, above zero the up colour, and zero the disabled colour.
     */
    private static void bindStockView(View v, WatchlistStock stock) {
        StockViewHolder holder = (StockViewHolder) v.getTag();
        if (holder == null) {
            holder = new StockViewHolder();
            holder.typeIcon = ViewInjector2.findView(v, R.id.stock_type_iv);
            holder.companyName = ViewInjector2.findView(v, R.id.company_name_tv);
            holder.stockCode = ViewInjector2.findView(v, R.id.stock_code_tv);
            holder.price = ViewInjector2.findView(v, R.id.stock_price_tv);
            holder.priceChange = ViewInjector2.findView(v, R.id.stock_price_change_tv);

            v.setTag(holder);
        }
        holder.companyName.setText(stock.name);
        holder.stockCode.setText(stock.code);
        holder.price.setText(String.valueOf(stock.trade));
        holder.priceChange.setText(TextFormatUtils
                .formatSignedPercentRaw(stock.changepercent));
        if (stock.changepercent < 0) {
            holder.priceChange
                    .setBackgroundResource(R.color.bg_down_color);
        } else if (stock.changepercent > 0) {
            holder.priceChange
                    .setBackgroundResource(R.color.bg_up_color);
        } else {
            holder.priceChange
                    .setBackgroundResource(R.color.bg_disable_color);
        }

        // Market marks: 2 is US, 1 is HK
        if (2 == stock.region) {
            holder.typeIcon.setVisibility(View.VISIBLE);
            holder.typeIcon.setImageResource(R.drawable.ic_stock_us_mark);
        } else if (1 == stock.region) {
            holder.typeIcon.setVisibility(View.VISIBLE);
            holder.typeIcon.setImageResource(R.drawable.ic_stock_hk_mark);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the name and code stay aligned
            // for every region.
            holder.typeIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fills the inflated forward area from the retweeted Status. An error with a message shows
     * only that message and makes the area inert. Type 1 shows its content and first photo. Other
     * types show text built from the trade when stocks exist.
     */
    private static void bindForwardView(Context context, View v, Status viewpoint) {
        ForwardViewHolder forwardHolder = (ForwardViewHolder) v.getTag();
        if (forwardHolder == null) {
            forwardHolder = new ForwardViewHolder();
            forwardHolder.content = ViewInjector2.findView(v, R.id.forward_content_tv);
            forwardHolder.content.setMaxLines(6);
            forwardHolder.photo = ViewInjector2.findView(v, R.id.forward_viewpoint_photo_iv);
            v.setTag(forwardHolder);
        }

        if (viewpoint.error && !TextUtils.isEmpty(viewpoint.errorMsg)) {
            // Show the error message, if this is not a valid viewpoint.
            forwardHolder.content.setVisibility(View.VISIBLE);
            forwardHolder.content.setText(viewpoint.errorMsg);
            forwardHolder.photo.setVisibility(View.GONE);
            // An error forward opens nothing, as on a fresh row.
            v.setOnClickListener(null);
            // Clearing the listener does not make the view unclickable, so clickable is reset
            // separately.
            v.setClickable(false);
            // Dropping the cached listener tag makes a later valid bind go through bindClick,
            // which then creates and installs a new listener instead of updating a detached one.
            v.setTag(v.getId(), null);
        } else {
            if (viewpoint.type == 1) {
                if (viewpoint.content != null
                        && !TextFormatUtils.isEmptyOrNull(viewpoint.content.toString())) {
                    forwardHolder.content.setVisibility(View.VISIBLE);
                    forwardHolder.content.setText(viewpoint.content);
                } else {
                    forwardHolder.content.setVisibility(View.GONE);
                }

                // loadPhoto sizes the photo view, makes it visible and sets its click target.
                if (viewpoint.picUrls != null && viewpoint.picUrls.length != 0) {
                    String url = viewpoint.picUrls[0];
                    if (!TextFormatUtils.isEmptyOrNull(url)) {
                        loadPhoto(context, forwardHolder.photo, url);
                    }
                } else {
                    forwardHolder.photo.setVisibility(View.GONE);
                }
            } else {
                if (viewpoint.tradeStocks != null && viewpoint.tradeStocks.length != 0) {
                    forwardHolder.content.setVisibility(View.VISIBLE);
                    // buildForwardText returns null when the writer or trade is missing, which
                    // leaves the text empty.
                    forwardHolder.content.setText(buildForwardText(viewpoint));
                    forwardHolder.photo.setVisibility(View.GONE);
                } else {
                    forwardHolder.content.setText(null);
                    forwardHolder.photo.setVisibility(View.GONE);
                }
            }

            // Bind click listeners
            bindClick(v, viewpoint);
        }
    }

    /**
     * Reads the size parameters from the URL, fits them with computeFitSize and applies the result
     * to the view's layout params. It then requests the stripped URL with the fitted size
     * appended. The click opens the stripped URL, without the original size parameters.
     */
    private static void loadPhoto(Context context, ImageView imageView, String photoUrl) {
        String url = ImageSizeUtils.stripUrlParams(photoUrl);
        // Resize dynamically
        int[] params = ImageSizeUtils.parseSizeParams(photoUrl);
        // parseSizeParams must return at least two values, read here as width then height.
        int[] imgSize = ImageSizeUtils.computeFitSize(params[0], params[1]);

        // Set limited size for image
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = imgSize[0];
        lp.height = imgSize[1];
        imageView.setLayoutParams(lp);

        imageView.setVisibility(View.VISIBLE);
        ImageLoaderUtils.displayPhoto(imageView, ImageSizeUtils.appendSizeParams(url, imgSize[0], imgSize[1]));
        bindClick(imageView, url);
    }

    private static CharSequence buildForwardText(Status viewpoint) {
        CharSequence builder = null;
        // Build viewpoint text depending on different operation
        if (viewpoint.tradeStocks != null && viewpoint.tradeStocks.length != 0
                && viewpoint.writer != null && viewpoint.stockTrade != null) {
            OrderResult trade = viewpoint.stockTrade;
            WatchlistStock stock = viewpoint.tradeStocks[0];
            UserProfile2 user = viewpoint.writer;
            // The first stock is cast to MarketInfo, so these stocks must be of that type.
            String marketTag = StockViews.getMarketTag((MarketInfo) stock);
            if (trade.buyOrSell == 0) {
                // Buying stocks.
                String fmt = "@%s:买入$%s%s(%s)$,单价:%s";
                builder = UiHelper.linkifyAll(String.format(fmt,
                        user.name, marketTag, stock.name, stock.symbol,
                        trade.tradePrice));
            } else {
                // Sold stocks.
                String fmt = "@%s:卖出$%s%s(%s)$,盈利%s";
                builder = UiHelper.linkifyAll(String.format(fmt,
                        user.name, marketTag, stock.name, stock.symbol,
                        TextFormatUtils.formatSignedAdaptive(trade.earn)));
            }
        }
        return builder;
    }

    /**
     * The listener is cached under the view's own id as tag key, so a recycled view only swaps the
     * data. onClick casts the data by view id: UserProfile2 for the avatar, a String URL for
     * photos, WatchlistStock for the deal stock area, and Status for the forward area and forward
     * count. setTag(int, Object) requires a resource id as key.
     */
    private static void bindClick(View v, Object data) {
        int tagKey = v.getId();
        ViewpointClickListener clickListener = (ViewpointClickListener) v.getTag(tagKey);
        if (clickListener == null) {
            clickListener = new ViewpointClickListener(data);
            v.setOnClickListener(clickListener);
            v.setTag(tagKey, clickListener);
        } else {
            clickListener.setData(data);
        }
    }

    /**
     * Uses the same id-keyed tag caching as bindClick. bind reads the item from the list at this
     * moment, so the listener keeps that object until the next bind.
     */
    private void bindAction(View v, ViewpointViewHolder holder, int position) {
        int tagKey = v.getId();
        ViewpointActionListener actionListener = (ViewpointActionListener) v.getTag(tagKey);
        if (actionListener == null) {
            actionListener = new ViewpointActionListener();
            v.setOnClickListener(actionListener);
            v.setTag(tagKey, actionListener);
        }
        actionListener.bind(holder, position);
    }

    static class HeaderViewHolder {
        ImageView avatar;
        TextView userName;
        TextView viewpointType; // Icons of essence or hot viewpoints
        TextView pubTime;
        TextView title;
        TextView contentText;
        ImageView extraPhoto;
        ViewStub forwardStub;
        ViewStub dealStocksStub;
        /**
         * Null until bindHeader inflates the matching stub; after that the stub must not be
         * inflated again.
         */
        View forwardView;
        View dealStocksView;
        TextView rightContent;
    }

    private static class ViewpointViewHolder {
        HeaderViewHolder header;
        TextView readCount;
        TextView forwardCount;
        TextView commentCount;
        TextView likeCount;
        ImageView likeIcon;
    }

    private static class StockViewHolder {
        ImageView typeIcon;
        TextView companyName;
        TextView stockCode;
        TextView price;
        TextView priceChange;
    }

    private static class ForwardViewHolder {
        TextView content;
        ImageView photo;
    }

    /**
     * Holds the data object whose type depends on which view it is attached to, and opens the
     * matching screen.
     */
    private static class ViewpointClickListener implements View.OnClickListener {
        private Object data;
        private Context context;

        ViewpointClickListener(Object data) {
            this.data = data;
        }

        void setData(Object data) {
            this.data = data;
        }

        @Override
        public void onClick(View v) {
            // The context is taken from the clicked view at click time, not at bind time.
            context = v.getContext();
            switch (v.getId()) {
                case R.id.user_avatar_iv: {
                    UserProfile2 user = (UserProfile2) data;
                    Navigator.openUserPage(context, user);
                    Analytics.onEventWithLabel(context, "user_page_access", "观点");
                }
                break;
                case R.id.extra_photo_iv:
                case R.id.forward_viewpoint_photo_iv: {
                    String photoUrl = (String) data;
                    Navigator.openPhotoViewer(context, v, photoUrl, ImageInfo.ImageType.NEWS);
                }
                break;
                case R.id.deal_stocks_vs: {
                    WatchlistStock stock = (WatchlistStock) data;
                    Navigator.openStockPage(context, stock, "观点");
                }
                break;
                case R.id.forward_vs: {
                    Intent intent = new Intent();
                    intent.setClass(context, ViewpointDetailNewActivity.class);
                    // Only the forwarded viewpoint's timelineId is passed; the detail screen is
                    // started without a result.
                    intent.putExtra("VIEW_POINT_ID", ((Status) data).timelineId);
                    context.startActivity(intent);
                }
                break;
                case R.id.forward_count_tv: {
                    // The view's context must be an Activity, because the write screen is started
                    // for a result with request code 1.
                    Intent intent = new Intent(context, ViewpointWriteActivity.class);
                    intent.putExtra("FORWARD_TIMELINE", (Status) data);
                    ((Activity) context).startActivityForResult(intent, 1);
                }
                break;
            }
        }
    }

    /**
     * An inner class, so it reads the adapter's list, likeBusy flag, animation, listeners and
     * context directly.
     */
    private class ViewpointActionListener implements View.OnClickListener {
        ViewpointViewHolder holder;
        Status viewpoint;
        int position;

        void bind(ViewpointViewHolder holder, int position) {
            this.holder = holder;
            this.viewpoint = (Status) viewpoints.get(position);
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.like_count_tv:
                case R.id.like_iv: {
                    if (!likeBusy) {
                        likeBusy = true;
                        // Update the like counts of the viewpoint
                        viewpoint.liked = !viewpoint.liked;
                        if (viewpoint.liked) {
                            viewpoint.likedCount++;
                        } else {
                            viewpoint.likedCount--;
                        }
                        holder.likeIcon.startAnimation(likeAnimation);
                        bindLikeState(holder, viewpoint);

                        if (likeListener != null) {
                            likeListener.onLikeChanged(position, viewpoint.liked);
                        }
                    }
                }
                break;
                case R.id.comment_count_tv: {
                    Intent intent = new Intent();
                    // If exist at least one comment, jump to detail page.
                    if(viewpoint.commentsCount != 0){
                        intent.setClass(context,
                                ViewpointDetailNewActivity.class);
                        intent.putExtra("VIEW_POINT", viewpoint);
                        intent.putExtra("JUMP_TO_COMMENTS", true);
                        context.startActivity(intent);
                    }else {
                        // With no comments, the review screen opens for a result (request code 1,
                        // so context must be an Activity) and the host is told which position was
                        // tapped.
                        intent.setClass(context,
                                ReviewSocialActivity.class);
                        intent.putExtra("time_line", viewpoint);
                        ((Activity) context).startActivityForResult(intent, 1);
                        if(commentListener != null){
                            commentListener.onCommentClick(position);
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Called after a like tap has already updated the item and the row; the host must call
     * resetLikeBusy when it is done.
     */
    public interface ViewpointLikeListener {
        /**
         * Callback for liked events.
         *
         * @param position position of the viewpoint
         * @param liked    if the liked viewpoint
         */
        void onLikeChanged(int position, boolean liked);
    }

    /**
     * Called only when a comment tap opens the review screen, that is, when the item has no
     * comments.
     */
    public interface CommentClickListener {
        /**
         * Callback for comment clicked
         * @param position position of the viewpoint
         */
        void onCommentClick(int position);
    }
}
