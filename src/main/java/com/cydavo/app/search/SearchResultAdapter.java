/*
 * An expandable-list adapter for search results, grouped into sections whose titles are the keys
 * "股票" (stocks) and "用户" (users). Group rows show the section key as a title, and child rows are
 * stock or user cards built with cached view holders. When there is a keyword, each section shows
 * at most three items plus a "more" row and the follow buttons are visible. Without a keyword, up
 * to five items show and the follow buttons are hidden. A tap on a user's follow button goes
 * through UserFollowClickListener, whose handlers call handleFollowResult back to update the
 * item's follow2 value and its icon.
 */
package com.cydavo.app.search;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v4.content.LocalBroadcastManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cydavo.R;
import com.cydavo.app.entry.FollowInfo;
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.entry.SearchStock;
import com.cydavo.app.entry.SearchUser;
import com.cydavo.app.entry.UserProfile3;
import com.cydavo.app.main.ShApplication;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.utils.CardPaddingUtils;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.listview.BaseExpandableAdapter;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SearchResultAdapter extends BaseExpandableAdapter {
    private LayoutInflater inflater;
    // for load image
    private DisplayImageOptions stockLogoOptions;
    private DisplayImageOptions avatarOptions;
    private Resources resources;
    private String keyword;
    /**
     * Computed once in the constructor, so a new keyword needs a new adapter.
     */
    private boolean keywordEmpty;
    /**
     * Read once at construction. It is dereferenced only in getUserView when there is a keyword,
     * to hide the follow button on the user's own entry.
     */
    private UserProfile3 currentUser;
    /**
     * A map from each section key to its List of items. The adapter builds its own map, but the
     * lists inside are the caller's lists.
     */
    private Map sectionItems = new HashMap();
    /**
     * The display order of the sections. Every key here must have a list in sectionItems, and the
     * two sizes must match, because getGroupCount counts the map while rows are looked up by key.
     */
    private List sectionKeys;
    Context context;

    public SearchResultAdapter(Context context, Map sectionItems, List sectionKeys, String keyword) {
        this.context = context;
        this.sectionItems.putAll(sectionItems);
        // Copied into a CopyOnWriteArrayList, so later changes to the caller's list do not reorder
        // the sections.
        this.sectionKeys = new CopyOnWriteArrayList<String>(sectionKeys);
        this.inflater = LayoutInflater.from(context);
        this.resources = context.getResources();
        this.stockLogoOptions = ImageLoaderUtils.buildDisplayOptions(R.drawable.stock_logo_defaul, 0);
        this.avatarOptions = ImageLoaderUtils.buildDisplayOptions(R.drawable.user_avatar_default,
                this.resources.getDimensionPixelSize(R.dimen.avatar_img_round));
        this.keyword = keyword;
        this.currentUser = LoginUserManager.getInstance().getLoginUser();
        // The adapter caches this flag here, and the other methods read the cached value.
        this.keywordEmpty = TextFormatUtils.isEmptyOrNull(this.keyword);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Resolves the group position to its key first, then indexes that section's list.
        List items = (List) sectionItems.get(sectionKeys.get(groupPosition));
        return items.get(childPosition);
    }

    public String getSectionKey(int groupPosition) {
        return (String) sectionKeys.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public int getGroupCount() {
        return sectionItems.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count includes the "more" row. For example, with a keyword and 10 users this returns
        // 4: three users plus "more" at index 3. With 2 users it returns 2, and with no keyword
        // and 10 users it returns 5.
        String key = (String) sectionKeys.get(groupPosition);
        int size = ((List) sectionItems.get(key)).size();
        if (keywordEmpty) {
            size = size <= 5 ? size : 5;
        } else {
            size = size <= 3 ? size : 4;
        }
        return size;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, View convertView,
            ViewGroup parent) {
        View currentView = convertView;
        String key = (String) sectionKeys.get(groupPosition);
        // Index 3 exists only when a keyword section has four or more items, so it is always the
        // "more" row. That row is inflated fresh each time and carries no holder tag, so the stock
        // and user branches never reuse it.
        if (childPosition == 3 && !keywordEmpty) {
            currentView = createMoreView(key);
        } else if ("股票".equals(key)) {
            currentView = getStockView(groupPosition, childPosition, currentView, parent, key);
        } else if ("用户".equals(key)) {
            currentView = getUserView(groupPosition, childPosition, currentView, parent, key);
        }
        return currentView;
    }

    /**
     * for the more item
     * 
     * @param key
     * @return
     */
    private View createMoreView(String key) {
        // Picks the stock wording unless the key is the user section, then puts the keyword into
        // that string's format argument. The row gets a fixed height from a dimension resource.
        View moreView = inflater.inflate(R.layout.listitem_more, null);
        TextView moreTV = (TextView) ViewInjector2.findView(moreView, R.id.more_tv);
        String text = resources.getString(R.string.search_more_stock);
        if ("用户".equals(key)) {
            text = resources.getString(R.string.search_more_user);
        }
        moreTV.setText(String.format(text, keyword));
        moreView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelSize(R.dimen.search_more_height)));
        return moreView;
    }

    private View getUserView(int groupPosition, int childPosition, View convertView,
            ViewGroup parent, String key) {
        View userView;
        UserViewHolder userViewHolder;
        // A recycled view is reused only if its tag is a UserViewHolder. Otherwise a stock row or
        // "more" row could be bound as a user row.
        if (convertView != null && convertView.getTag() instanceof UserViewHolder) {
            userViewHolder = (UserViewHolder) convertView.getTag();
            userView = convertView;
        } else {
            userViewHolder = new UserViewHolder();
            userView = inflater.inflate(R.layout.listitem_followlist_user, null);
            userViewHolder.iconView = ((ImageView) userView
                    .findViewById(R.id.follow_list_item_user_icon));
            userViewHolder.genderView = ((ImageView) userView
                    .findViewById(R.id.follow_list_item_user_gender));
            userViewHolder.nameView = ((TextView) userView
                    .findViewById(R.id.follow_list_item_user_name_tv));
            userViewHolder.roiView = ((TextView) userView
                    .findViewById(R.id.follow_list_item_roi_all_tv));
            userViewHolder.followButton = ((ImageView) userView
                    .findViewById(R.id.follow_list_item_follow_iv));
            userViewHolder.background = ((LinearLayout) userView
                    .findViewById(R.id.follow_list_item_card_background_ll));
            userView.setTag(userViewHolder);
        }
        List<SearchUser> items = (List<SearchUser>) sectionItems.get(key);
        SearchUser userItem = items.get(childPosition);
        // The child count is passed so that CardPaddingUtils can inset the card according to where
        // the row sits in its section.
        int count = this.getChildrenCount(groupPosition);
        CardPaddingUtils.applyHorizontalInsetCard(userViewHolder.background, childPosition, count);
        loadUserAvatar(childPosition, parent, userViewHolder, userItem);
        userViewHolder.nameView.setText(userItem.nickname);
        StringBuilder sb = new StringBuilder();
        // The same roiAll value sets both the signed percent text and its color.
        sb.append(TextFormatUtils.formatSignedPercentRaw(userItem.roiAll));
        userViewHolder.roiView.setText(sb.toString());
        StockViews.setChangeTextColor(userViewHolder.roiView, userItem.roiAll);
        // Gender 1 shows the male icon, and any other value shows the female icon.
        if (userItem.gender == 1) {
            userViewHolder.genderView.setImageResource(R.drawable.ic_male);
        } else {
            userViewHolder.genderView.setImageResource(R.drawable.ic_female);
        }
        // The button is hidden when there is no keyword or the row is the logged-in user.
        // Otherwise the follow2 value picks the icon: 1 gives iv_follow, 2 gives iv_friend, 0
        // gives iv_interest, and any other value hides the button.
        if (keywordEmpty) {
            userViewHolder.followButton.setVisibility(View.INVISIBLE);
        } else {
            long userId = userItem.uid;
            if (userId == currentUser.uid) {
                userViewHolder.followButton.setVisibility(View.INVISIBLE);
            } else {
                if (userItem.follow2 == 1) {
                    userViewHolder.followButton.setVisibility(View.VISIBLE);
                    userViewHolder.followButton.setImageResource(R.drawable.iv_follow);
                } else if (userItem.follow2 == 2) {
                    userViewHolder.followButton.setVisibility(View.VISIBLE);
                    userViewHolder.followButton.setImageResource(R.drawable.iv_friend);
                } else if (userItem.follow2 == 0) {
                    // 未关注
                    userViewHolder.followButton.setVisibility(View.VISIBLE);
                    userViewHolder.followButton.setImageResource(R.drawable.iv_interest);
                } else {
                    userViewHolder.followButton.setVisibility(View.INVISIBLE);
                }
            }
        }
        long userId = userItem.uid;
        // A new listener is set on every bind, even when the button is hidden, so a recycled row
        // never acts on the user it showed before.
        userViewHolder.followButton.setOnClickListener(new UserFollowClickListener(this, userItem,
                userId, userViewHolder));
        return userView;
    }

    private View getStockView(int groupPosition, int childPosition, View convertView,
            ViewGroup parent, String key) {
        View stockView;
        StockViewHolder stockViewHolder;
        if (convertView != null && convertView.getTag() instanceof StockViewHolder) {
            stockViewHolder = (StockViewHolder) convertView.getTag();
            stockView = convertView;
        } else {
            stockViewHolder = new StockViewHolder();
            // Inflating with the parent but not attaching lets the parent's layout params apply to
            // the row.
            stockView = inflater.inflate(R.layout.listitem_search_stock, parent, false);
            stockViewHolder.logoView = ((ImageView) stockView
                    .findViewById(R.id.stock_item_logo_iv));
            stockViewHolder.nameView = ((TextView) stockView
                    .findViewById(R.id.stock_item_name_tv));
            stockViewHolder.codeView = ((TextView) stockView
                    .findViewById(R.id.stock_item_code_tv));
            stockViewHolder.followButton = ((ImageView) stockView
                    .findViewById(R.id.follow_list_item_follow_iv));
            stockViewHolder.background = ((LinearLayout) stockView
                    .findViewById(R.id.stock_item_card_background_ll));
            stockView.setTag(stockViewHolder);
        }
        List<SearchStock> items = (List<SearchStock>) sectionItems.get(key);
        SearchStock item = items.get(childPosition);
        stockViewHolder.nameView.setText(item.name);
        String displayName = StockViews.getDisplayName(item);
        stockViewHolder.codeView.setText(displayName);
        if (keywordEmpty) {
            stockViewHolder.followButton.setVisibility(View.INVISIBLE);
        } else {
            stockViewHolder.followButton.setVisibility(View.VISIBLE);
            // isFocus picks the selector drawable for a stock that is already followed or not yet
            // followed.
            if (item.isFocus) {
                stockViewHolder.followButton.setImageResource(R.drawable.iv_follow_selector);
            } else {
                stockViewHolder.followButton.setImageResource(R.drawable.iv_interest_selector);
            }
        }
        // Stock follow taps are handled by StockSearchAdapter's listener, not by
        // handleFollowResult.
        stockViewHolder.followButton.setOnClickListener(new StockSearchAdapter.FollowClickListener(
                this.context, item));
        loadStockLogo(childPosition, parent, stockViewHolder, item);
        int count = this.getChildrenCount(groupPosition);
        CardPaddingUtils.applyHorizontalInsetCard(stockViewHolder.background, childPosition, count);
        return stockView;
    }

    /**
     * Called by FollowHandler and UnfollowHandler with the result of a follow request. The values
     * 1, 2 and 0 store the new relationship in followInfo.follow2, set the matching icon and send
     * a local broadcast so other screens can refresh. The value -2 shows msg.obj as the message
     * text, -1 shows a generic error, and any other value is ignored.
     */
    void handleFollowResult(Message msg, FollowInfo followInfo, ImageView followButton) {
        switch (msg.what) {
            case 1:
                followInfo.follow2 = 1;
                followButton.setImageResource(R.drawable.iv_follow);
                // 发送广播，通知通知用户关注关系变更
                LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(
                                new Intent("com.cydavo.action.user_relationship_change"));
                break;

            case 2:
                followInfo.follow2 = 2;
                followButton.setImageResource(R.drawable.iv_friend);
                // 发送广播，通知通知用户关注关系变更
                LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(
                                new Intent("com.cydavo.action.user_relationship_change"));
                break;

            case 0:
                followInfo.follow2 = 0;
                followButton.setImageResource(R.drawable.iv_interest);
                // 发送广播，通知通知用户关注关系变更
                LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(
                                new Intent("com.cydavo.action.user_relationship_change"));
                break;

            case -2:
                ToastUtils.showMessage(context, String.valueOf(msg.obj));
                break;

            default:
                break;

            case -1:
                ToastUtils.showError(context);
                break;
        }
    }

    @SuppressWarnings("unused")
    private void loadStockLogo(int childPosition, ViewGroup parent, StockViewHolder stockViewHolder,
            MarketInfo info) {
        String logoUrl = StockViews.getLogoUrl(info);
        ImageLoaderUtils.displayImage(stockViewHolder.logoView, logoUrl, this.stockLogoOptions, null);
    }

    @SuppressWarnings("unused")
    private void loadUserAvatar(int childPosition, ViewGroup parent, UserViewHolder viewHolder,
            UserProfile3 info) {
        // Appends the application's avatar URL parameters to the stored picture URL before loading
        // it into the round avatar.
        String avatarUrl = info.picture;
        avatarUrl += ShApplication.getAvatarUrlParams();
        ImageLoaderUtils.displayImage(viewHolder.iconView, avatarUrl, this.avatarOptions, null);
    }

    @Override
    public View getGroupView(int groupPosition, View convertView, ViewGroup parent) {
        View titleView;
        TitleViewHolder holder;
        if (convertView != null && convertView.getTag() instanceof TitleViewHolder) {
            holder = (TitleViewHolder) convertView.getTag();
            titleView = convertView;
        } else {
            // Gives the inflated title an AbsListView layout so it fills the list's width.
            titleView = inflater.inflate(R.layout.title_simple_text, null);
            titleView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            holder = new TitleViewHolder();
            holder.titleView = ((TextView) ViewInjector2.findView(titleView, R.id.title_tv));
            titleView.setTag(holder);
        }
        // The title text is the section key itself.
        holder.titleView.setText((CharSequence) sectionKeys.get(groupPosition));
        return titleView;
    }

    /**
     * The view holders keep the child views found once at inflation. Each is stored as its row's
     * tag so that recycled rows can skip the lookups.
     */
    static class TitleViewHolder {
        TextView titleView;
    }

    static class StockViewHolder {
        ImageView logoView;
        TextView nameView;
        TextView codeView;
        ImageView followButton;
        LinearLayout background;

        StockViewHolder() {
        }
    }

    static class UserViewHolder {
        ImageView iconView;
        ImageView genderView;
        TextView nameView;
        TextView roiView;
        ImageView followButton;
        View background;

        UserViewHolder() {
        }
    }
}
