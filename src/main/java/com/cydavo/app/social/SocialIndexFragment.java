/*
 * Shows the community viewpoint list: a header strip of top viewpoints above a paged list, with a
 * write button that hides while scrolling down. The base class's load, refresh and load-more hooks
 * each pair a fetch with an apply step. First load and refresh fetch without a cursor and replace
 * the list, while load-more passes lastKey and appends. Every fetch formats its statuses before
 * returning. The newest first page is kept in socialIndex, saved to disk in onDestroy and restored
 * in loadIfNeeded, which shows it at once and then refreshes. setupHeader needs the listView that
 * bindViews sets, so createMainView must run before onActivityCreated.
 */
package com.cydavo.app.social;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.cydavo.R;
import com.cydavo.app.api.model.ViewpointListResponse;
import com.cydavo.app.base.OnViewInflatedListener;
import com.cydavo.app.entry.Status;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.utils.CacheManager;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.listview.NormalLoadMoreListView;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;

import java.util.Arrays;
import java.util.LinkedList;

public class SocialIndexFragment extends BaseViewPointListFragment
    implements View.OnClickListener, OnViewInflatedListener {
    /**
     * Each load hook returns a ViewpointListResponse typed as Object, and the callbacks below cast
     * it back, so both sides must keep the same type.
     */
    @Override
    protected Object loadData() throws RequestException {
        return fetchInitialPage();
    }

    @Override
    protected Object loadRefreshData() throws RequestException {
        return fetchRefreshPage();
    }

    @Override
    protected Object loadMoreData() throws RequestException {
        return fetchNextPage();
    }

    @Override
    protected boolean isEmptyData(Object object) {
        // Only a null response counts as empty here; a response whose lists are empty or null is
        // not treated as empty.
        ViewpointListResponse response = (ViewpointListResponse) object;
        return isResultEmpty(response);
    }

    @Override
    protected void onLoadSuccess(Object object) {
        ViewpointListResponse response = (ViewpointListResponse) object;
        applyInitialResult(response);
    }

    @Override
    protected void onRefreshSuccess(Object object) {
        ViewpointListResponse response = (ViewpointListResponse) object;
        applyRefreshResult(response);
    }

    @Override
    protected void onMoreSuccess(Object object) {
        ViewpointListResponse response = (ViewpointListResponse) object;
        appendResult(response);
    }

    private SwipeRefreshLayout refreshLayout;
    private NormalLoadMoreListView listView;
    private LinearLayout hotViewpointsLayout;
    /**
     * These four are package-private so ScrollHideListener and the animation listeners can read
     * and set them; writeButtonHidden starts false because the button begins shown.
     */
    ImageView writeButton;
    Animation showAnimation;
    Animation hideAnimation;
    boolean writeButtonHidden = false;
    /**
     * Paging cursor, the lastTime of the latest non-empty response; fetchNextPage sends it, and
     * initial, refresh and append results all overwrite it.
     */
    private String lastKey;
    /**
     * Latest first-page result from an initial load or refresh; appended pages are never merged
     * in, so only that first page is cached in onDestroy.
     */
    private ViewpointListResponse socialIndex;
    private ViewpointApi loader;
    /**
     * Set only in onActivityCreated, so loadIfNeeded does nothing before the header and loader
     * exist.
     */
    private boolean loaded;

    public final static SocialIndexFragment newInstance(){
        return new SocialIndexFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupHeader();
        selectedPosition = AbsListView.INVALID_POSITION;
        loaded = true;
        setLogTag("CommunityFragment");
        setListView(listView);
        // fetchPage calls loader, so it must be created before any load hook runs.
        loader = new ViewpointApi();
        initAnimations();
    }

    private void initAnimations() {
        showAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_in_from_bottom);
        hideAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_out_to_bottom);
        showAnimation
                .setAnimationListener(new WriteButtonAnimListener(this));
        hideAnimation
                .setAnimationListener(new WriteButtonAnimListener2(this));
    }

    public void loadIfNeeded() {
        restoreSocialIndex();
        // Shows the cached page only when one exists, the fragment is set up, no load is running
        // and no data has loaded yet; the refresh afterwards replaces it with fresh data.
        if(socialIndex != null && loaded && !loading && !dataLoaded){
            showMainView();
            ImageLoader.getInstance().resume();
            renderResult(socialIndex);
            requestRefresh();
        }
    }

    private void restoreSocialIndex() {
        if(socialIndex == null){
            // The key is spelled "socail_index"; onDestroy writes under the same spelling, so both must
            // change together.
            final BaseResponse baseResponse = (BaseResponse) CacheManager.readObject(getActivity(), "socail_index");
            // a cached entry of the other response type is dropped instead of being used
            if(baseResponse instanceof ViewpointBundle){
                // After the delete socialIndex stays null, so loadIfNeeded shows nothing from the
                // cache this time.
                CacheManager.deleteObject(getActivity(), "socail_index");
            }else{
                // A missing cache entry reads as null and also lands here, leaving socialIndex
                // null.
                socialIndex = (ViewpointListResponse) baseResponse;
            }
        }
    }

    @Override
    protected View createMainView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_social, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        refreshLayout = (SwipeRefreshLayout) ViewInjector2.findView(view, R.id.swr);
        listView = (NormalLoadMoreListView) ViewInjector2.findView(view, R.id.load_more_lv);
        writeButton = (ImageView) ViewInjector2.findView(view, R.id.write_viewpoint_iv);
        refreshLayout.setColorScheme(R.color.bg_focus_color, R.color.stock_high_red, R.color.bg_focus_color, R.color.stock_high_red);
        refreshLayout.setOnRefreshListener(new RefreshListener(this));
        writeButton.setOnClickListener(this);
    }

    private void setupHeader() {
        // The header is inflated on its own and added to the list, so the hot strip scrolls away
        // with the rows.
        final View header = View.inflate(activity, R.layout.header_socail_index, null);
        hotViewpointsLayout = (LinearLayout) ViewInjector2.findView(header, R.id.hot_viewpoints);
        listView.addHeaderView(header);
        listView.setLoadMoreListener(new LoadMoreListener(this));
        setItemClickListener(listView);
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),
                false, true));
        listView.setOnScrollListener(new ScrollHideListener(this));
    }

    protected ViewpointListResponse fetchInitialPage() throws RequestException {
        return fetchPage(null);
    }

    protected boolean isResultEmpty(ViewpointListResponse result) {
        return result == null;
    }

    protected void applyInitialResult(ViewpointListResponse result) {
        if(result != null){
            // Cursor and cached index change only for a non-null result, so a null first page
            // leaves the earlier state in place.
            lastKey = result.lastTime;
            renderResult(result);
            socialIndex = result;
        }
    }

    protected ViewpointListResponse fetchRefreshPage() throws RequestException {
        return fetchPage(null);
    }

    protected void applyRefreshResult(ViewpointListResponse result) {
        // The base class's refresh handling runs first; the spinner is stopped for every result,
        // null included.
        super.onRefreshSuccess(result);
        if(result != null){
            lastKey = result.lastTime;
            renderResult(result);
            socialIndex = result;
        }
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected void onRefreshFailed() {
        super.onRefreshFailed();
        refreshLayout.setRefreshing(false);
        ToastUtils.showToast(activity, R.string.refresh_failed);
    }

    protected ViewpointListResponse fetchNextPage() throws RequestException {
        // Example: if the last page returned lastTime T, this asks for the page after T; while
        // lastKey is still null it asks for the first page again.
        return fetchPage(lastKey);
    }

    protected void appendResult(ViewpointListResponse result) {
        // A null response or an empty or null list means no more pages, so load-more is turned off
        // and lastKey keeps its old value.
        if(result == null || result.viewpointList == null || result.viewpointList.length == 0){
            listView.setLoadMoreEnabled(false);
        }else{
            lastKey = result.lastTime;
            // Example: with 20 rows shown and a 10-row page arriving the list holds 30; the
            // adapter wraps this same dataList, so notifying it is enough.
            dataList.addAll(Arrays.asList(result.viewpointList));
            adapter.notifyDataSetChanged();
            listView.setLoadMoreIdle(true);
            listView.setLoadMoreEnabled(true);
        }
    }

    @Override
    protected void onMoreFailed() {
        // Only the footer is reset; lastKey is unchanged, so the next load-more asks for the same
        // page again.
        listView.setLoadMoreIdle(true);
    }

    private ViewpointListResponse fetchPage(String more) throws RequestException {
        // The user id and the fixed 1 are passed unchanged for every page; only the cursor differs
        // between first, refresh and next-page fetches.
        final ViewpointListResponse viewpointListResponse = loader.getBoardViewpoints(currentUser.uid, 1, more);
        cacheViewpoints(viewpointListResponse);
        return viewpointListResponse;
    }

    private void renderResult(ViewpointListResponse result) {
        // The strip is hidden when there are no top viewpoints; otherwise it is emptied first, so
        // rendering the cached page and then the refresh result does not duplicate items.
        if(result.topViewpoints == null || result.topViewpoints.length == 0){
            hotViewpointsLayout.setVisibility(View.GONE);
        }else{
            hotViewpointsLayout.removeAllViews();
            hotViewpointsLayout.setVisibility(View.VISIBLE);
            for(Status viewpoint: result.topViewpoints){
                addHotViewpoint(viewpoint);
            }
        }
        // A null list leaves the rows and the load-more state as they were.
        if(result.viewpointList != null){
            // The adapter is built once over dataList; later renders clear and refill that same
            // list object, so dataList must not be replaced while the adapter exists.
            if(adapter == null){
                dataList = new LinkedList<Status>();
                dataList.addAll(Arrays.asList(result.viewpointList));
                adapter = new ViewpointListAdapter(activity, dataList);
                adapter.setLikeListener(this);
                adapter.setCommentListener(this);
                listView.setAdapter(adapter);
            }else{
                dataList.clear();
                dataList.addAll(Arrays.asList(result.viewpointList));
                adapter.notifyDataSetChanged();
            }
            // A full render re-enables load-more, undoing an earlier end-of-list disable from
            // appendResult.
            listView.setLoadMoreIdle(true);
            listView.setLoadMoreEnabled(true);
        }
    }

    private void addHotViewpoint(Status viewpoint) {
        final View hotItem = View.inflate(activity, R.layout.item_viewpoint_hot, null);
        final TextView titleTv = (TextView) ViewInjector2.findView(hotItem,
                R.id.up_title_tv);
        titleTv.setText(viewpoint.title);
        hotViewpointsLayout.addView(hotItem);
        // Each hot item gets its own listener holding its viewpoint, so a tap opens that item's
        // detail.
        hotItem.setOnClickListener(new HotViewpointClickListener(this, viewpoint));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // When no page ever loaded nothing is written, so an older cache entry stays as it was.
        if(socialIndex != null){
            CacheManager.saveObject(getActivity(), socialIndex, "socail_index");
        }
    }

    private void cacheViewpoints(ViewpointListResponse viewpointListResponse) {
        // A null response is returned by fetchPage untouched, and isEmptyData then reports it as
        // empty.
        if(viewpointListResponse == null){
            return;
        }
        if(viewpointListResponse.topViewpoints != null){
            for(Status viewpoint: viewpointListResponse.topViewpoints){
                ViewPointTextHelper.formatViewPoint((Context) activity, viewpoint);
            }
        }
        if(viewpointListResponse.viewpointList != null){
            for(Status viewpoint: viewpointListResponse.viewpointList){
                ViewPointTextHelper.formatViewPoint((Context) activity, viewpoint);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.write_viewpoint_iv:
            // One tap logs view_point_write here and again inside openWriteActivity, each time
            // with its own label.
            openWriteActivity(1);/// 打开发社区的页面
            Analytics.onEventWithLabel(activity, "view_point_write",
                    "\u4e2a\u80a1\u7545\u804a");
            break;
        default:
            break;
        }
    }

    private void openWriteActivity(int boardId) {
        Intent intent = new Intent(activity, ViewpointWriteActivity.class);
        intent.putExtra("board_id", boardId);
        // Started from the hosting activity with request code 1, so the result goes to that
        // activity's onActivityResult, not to this fragment.
        activity.startActivityForResult(intent, 1);
        Analytics.onEventWithLabel(activity, "view_point_write",
                "\u793e\u533a");
    }

    @Override
    public void onViewInflated(View view) {
        // Scrolls back to the first row each time the host reports the view as inflated.
        UiHelper.scrollListToTop(listView);
    }

}
