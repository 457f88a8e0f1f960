/*
 * Shows a weekly ranking of players for a given type in a paged list fragment, fetched with a POST
 * and parsed as GameInfo. The overridden hooks form the data path: loadData calls fetchHeroes,
 * isEmptyData and getDataHeight test the result, and renderData passes it to renderHeroes. The
 * first non-empty result adds a header with the user's own win count and rank, and creates a
 * RankAdapter over a mutable list. Later results refill that same list and notify the adapter. The
 * adapter ranks players by the first index at which each weekly win count appears, so ties share a
 * rank.
 */
package com.cydavo.app.game;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.base.BasePagedListFragment;
import com.cydavo.app.entry.chartdata.RankedPlayer;
import com.cydavo.app.main.ShApplication;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.CardPaddingUtils;
import com.cydavo.app.utils.CollectionUtils;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.utils.ViewInjector;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.BaseListAdapter;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;
import com.cydavo.common.utils.ScreenUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class HeroRankFragment extends BasePagedListFragment {
    /**
     * Binds each RankedPlayer row: name, formatted win count, avatar, row height, card padding and
     * rank. The rank shows as a medal icon for indices 0 to 2 and as a number otherwise.
     */
    private static class RankAdapter extends BaseListAdapter {

        /**
         * Avatar display options are built once per adapter from the default avatar drawable and
         * the round-corner dimension.
         */
        private final com.nostra13.universalimageloader.core.DisplayImageOptions avatarOptions = ImageLoaderUtils.buildAvatarOptions(R.drawable.default_avatar,
                UiHelper.getDimensionPixelSize2(R.dimen.avatar_img_round));
        /**
         * Format string that bindItem fills with the player's weekly win count.
         */
        private final String wonCountFormat = UiHelper.getString3(R.string.won_game_count);
        /**
         * Height given only to the last row in bindItem; every other row gets itemHeight.
         */
        private final int firstItemHeight = AppUtils.dpToPx(UiHelper.getAppContext(), 64);
        private final int itemHeight = AppUtils.dpToPx(UiHelper.getAppContext(), 54);

        /**
         * Builds the rank index at once, so bindItem can look up ranks before notifyDataSetChanged
         * is ever called.
         */
        public RankAdapter(Context ctx, List data) {
            super(ctx, data, R.layout.listitem_hero_rank_index);
            buildRankIndex();
        }

        /**
         * 将胜场数作为key，将第一次出现相同胜场数的索引作为value
         */
        private android.support.v4.util.SparseArrayCompat rankIndexMap = new android.support.v4.util.SparseArrayCompat();

        /**
         * Walks the items in list order, and only the first player with a given weekWinCount
         * records its index, because set.add returns false for a count already seen. For example,
         * counts 12, 12, 9 map 12 to 0 and 9 to 2.
         */
        private void buildRankIndex() {
            // Clearing first means counts from a previous list do not stay in the map.
            rankIndexMap.clear();
            HashSet set = new HashSet();
            RankedPlayer player = null;
            int length = getCount();
            for (int i = 0; i < length; i++) {
                player = (RankedPlayer) getItem(i);
                if (set.add(player.weekWinCount)) {
                    rankIndexMap.put(player.weekWinCount, i);
                }
            }
        }

        @Override
        public void notifyDataSetChanged() {
            // The index is rebuilt before the base adapter is notified, so rows bound afterwards
            // read ranks for the current items.
            buildRankIndex();
            super.notifyDataSetChanged();
        }

        @Override
        public void bindView(View view, Object object, int pos) {
            bindItem(view, (RankedPlayer) object, pos);
        }

        public void bindItem(View view, RankedPlayer info, int pos) {
            // A recycled row reuses the holder stored in its tag and skips view injection; a fresh
            // row gets a holder injected and tagged.
            RankItemHolder holder = (RankItemHolder) view.getTag();
            if (holder == null) {
                holder = new RankItemHolder();
                ViewInjector2.injectViews(holder, view);
                view.setTag(holder);
            }
            holder.userNameView.setText(info.nickname);
            holder.wonCountView.setText(String.format(wonCountFormat, info.weekWinCount));
            loadAvatar(holder.avatarView, pos, info);
            AbsListView.LayoutParams params = null;
            if (pos == getCount() - 1) {
                // 最后一个item比较特殊
                params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, firstItemHeight);
            } else {
                params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, itemHeight);
            }
            holder.itemBackground.setLayoutParams(params);
            // Card insets are chosen from the row's position and the total count.
            CardPaddingUtils.applyHorizontalInsetCard(holder.itemBackground, pos, getCount());
            // The rank is the index where this win count first appears, so tied players share a
            // rank. buildRankIndex put every current item's count in the map, so the lookup finds
            // an entry.
            int rank = (Integer) rankIndexMap.get(info.weekWinCount);
            // For example, counts 10, 10, 8 show the first-place icon twice, then the third-place
            // icon for index 2, because ties skip the next place.
            if (rank == 0) {
                holder.rankIcon.setVisibility(View.VISIBLE);
                holder.rankText.setVisibility(View.GONE);
                holder.rankIcon.setImageResource(R.drawable.ic_rank_first);
            } else if (rank == 1) {
                holder.rankIcon.setVisibility(View.VISIBLE);
                holder.rankText.setVisibility(View.GONE);
                holder.rankIcon.setImageResource(R.drawable.ic_rank_second);
            } else if (rank == 2) {
                holder.rankIcon.setVisibility(View.VISIBLE);
                holder.rankText.setVisibility(View.GONE);
                holder.rankIcon.setImageResource(R.drawable.ic_rank_third);
            } else {
                // Other ranks show as one-based numbers, so index 5 displays 6.
                holder.rankIcon.setVisibility(View.GONE);
                holder.rankText.setVisibility(View.VISIBLE);
                holder.rankText.setText(String.valueOf(rank + 1));
            }
        }

        private void loadAvatar(ImageView avatarView, int pos, RankedPlayer info) {
            // The avatar URL is the uid with the app's avatar parameters appended.
            ImageLoaderUtils.displayImage(avatarView, info.uid + ShApplication.getAvatarUrlParams(),
                    avatarOptions);
        }
    }

    /**
     * Row views, filled in by ViewInjector2 using the InjectView ids.
     */
    private static class RankItemHolder implements ViewInjector {
        @InjectView(value = R.id.rank_item_rank_icon)
        ImageView rankIcon;
        @InjectView(value = R.id.rank_item_rank)
        TextView rankText;
        @InjectView(value = R.id.avatar_iv)
        ImageView avatarView;
        @InjectView(value = R.id.won_count_tv)
        TextView wonCountView;
        @InjectView(value = R.id.user_name_tv)
        TextView userNameView;
        @InjectView(value = R.id.bg_card)
        View itemBackground;
    }

    /**
     * Views of the ranking header that updateMyRank writes to.
     */
    private static class RankHeaderHolder implements ViewInjector {
        @InjectView(value = R.id.winning_game_weekly_tv)
        TextView winningGameTv;
        @InjectView(value = R.id.ranking_weekly_tv)
        TextView rankingTv;
    }

    /**
     * Goes into the request URL; 0 also selects the practice weekly label for analytics, and any
     * other value selects the PK weekly label.
     */
    private int type = 0;
    /**
     * Stays null until the first non-empty render, and renderHeroes uses that to choose between
     * first setup and refresh.
     */
    private BaseListAdapter adapter;
    /**
     * Mutable list the adapter reads; later loads refill it in place, so the adapter keeps the
     * same list object.
     */
    private List heroList;
    private RankHeaderHolder headerHolder;

    /**
     * Both values are stored as fragment arguments, so they survive re-creation; the first is
     * stored under page_index and read back as scrollThreshold in onCreate.
     */
    public static HeroRankFragment newInstance(int scrollThreshold, int type) {
        HeroRankFragment fragment = new HeroRankFragment();
        Bundle args = new Bundle();
        args.putInt("page_index", scrollThreshold);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // scrollThreshold is inherited and is set here from the arguments written by newInstance.
        scrollThreshold = getArguments().getInt("page_index");
        type = getArguments().getInt("type");
    }

    @Override
    protected View createHeaderView(LayoutInflater inflater, ListView listView) {
        // A separate placeholder header layout; the ranking header itself is added later in
        // renderHeroes.
        return inflater.inflate(R.layout.layout_fake_practise_header, listView, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first request starts only once the activity exists.
        requestData();
    }

    @Override
    protected int getLoadingHeight() {
        // Screen height minus the title bar, index tab, main tab and status bar heights, less a
        // further 20dp and 70dp.
        return ScreenUtils.getScreenSize(activity)[1] - getResources().getDimensionPixelSize(R.dimen.title_bar_height)
                - getResources().getDimensionPixelSize(R.dimen.index_tab_height)
                - getResources().getDimensionPixelSize(R.dimen.main_tab_height) - AppUtils.dpToPx(activity, 20)
                - AppUtils.dpToPx(activity, 70) - ScreenUtils.getStatusBarHeight(activity);
    }

    @Override
    protected int getItemHeight() {
        // Matches itemHeight, the height of every row except the last.
        return AppUtils.dpToPx(activity, 54);
    }

    /**
     * Returns the number of heroes, or 0 when isEmptyInfo rejects the result; getDataHeight passes
     * this value on.
     */
    protected int bindData(GameInfo info) {
        if (isEmptyInfo(info)) {
            return 0;
        }
        return info.getHeroList().length;
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        // Reloads on becoming visible only when the inherited loading flag is off and dataLoaded
        // is set, so no second request starts while one is marked as running.
        if (!loading && dataLoaded) {
            requestData();
        }
    }

    @Override
    protected Object loadData() throws RequestException {
        return fetchHeroes();
    }

    @Override
    protected boolean isEmptyData(Object data) {
        // A null, failed or hero-less response counts as empty.
        return isEmptyInfo((GameInfo) data);
    }

    @Override
    protected int getDataHeight(BaseResponse response) {
        return bindData((GameInfo) response);
    }

    @Override
    protected void renderData(BaseResponse response) {
        renderHeroes((GameInfo) response);
    }

    protected void renderHeroes(GameInfo info) {
        // An empty result leaves the current list and header as they were.
        if (isEmptyInfo(info)) {
            return;
        }
        if (adapter == null) {
            ListView listView = getListView();
            // The header holder must be injected before updateMyRank runs, because that method
            // writes into headerHolder.
            headerHolder = new RankHeaderHolder();
            View view = UiHelper.inflateLayout(R.layout.header_hero_rank);
            ViewInjector2.injectViews(headerHolder, view);
            listView.addHeaderView(view);
            updateMyRank(info);
            // The array is copied into a mutable list, so later loads can clear and refill it.
            heroList = CollectionUtils.newArrayList(info.getHeroList());
            adapter = new RankAdapter(activity, heroList);
            setAdapter(adapter);
        } else {
            updateMyRank(info);
            // The list is cleared and refilled in place, and the following notifyDataSetChanged
            // also rebuilds the rank index.
            heroList.clear();
            Collections.addAll(heroList, info.getHeroList());
            adapter.notifyDataSetChanged();
        }
    }

    private void updateMyRank(GameInfo info) {
        // When there is no me entry, the header keeps its earlier text.
        if (info.getMe() != null) {
            RankedPlayer me = info.getMe();
            headerHolder.winningGameTv.setText(String.valueOf(me.weekWinCount));
            // A rank of -1 shows the not-in-ranking text in font0_color; any other rank shows its
            // number in bg_focus_color.
            if (me.rank == -1) {
                headerHolder.rankingTv.setTextColor(UiHelper.getColor3(R.color.font0_color));
                headerHolder.rankingTv.setText(R.string.not_in_ranking);
            } else {
                headerHolder.rankingTv.setTextColor(UiHelper.getColor3(R.color.bg_focus_color));
                headerHolder.rankingTv.setText(String.valueOf(me.rank));
            }
        }
    }

    protected GameInfo fetchHeroes() throws RequestException {
        // Posts to the rank URL for the current type and parses the reply as GameInfo; request
        // failures surface as RequestException.
        return ResultParser.postForResult(ApiUrls.gameHeroRankUrl(type), GameInfo.class);
    }

    protected boolean isEmptyInfo(GameInfo data) {
        // Empty means null, not ok, no hero array, or an array of length zero.
        return data == null || !data.isOk() || data.getHeroList() == null || data.getHeroList().length == 0;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Opens the clicked player's profile, then logs a user_page_access event with a label
        // chosen by type.
        RankedPlayer player = (RankedPlayer) heroList.get(position);
        Navigator.openUserProfile(activity, player);
        String label = "练习周榜";
        if (type != 0) {
            label = "PK周榜";
        }
        Analytics.onEventWithLabel(activity, "user_page_access", label);
    }
}
