/*
 * Shows a hot-industry list fetched from a URL passed in the intent, and lets the user reverse its
 * sort order. The base activity drives loading: fetchData and fetchRefreshData both end in
 * MarketApi.fetchHotIndustry, and results come back through onDataLoaded or onRefreshSuccess into
 * showIndustries. showIndustries sorts the rows and hands them to the adapter as one section. A
 * title-bar icon reloads or refreshes, and a progress bar takes its place while a request runs.
 * The adapter's sort action calls onAction, which resorts the rows already loaded without a new
 * request.
 */
package com.cydavo.app.market;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cydavo.R;
import com.cydavo.app.base.SwipeRefreshActivity;
import com.cydavo.app.entry.MarketSummary;
import com.cydavo.app.entry.PageLink;
import com.cydavo.app.market.adapter.IndustryIndexAdapter;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.utils.number.ByCountComparator;
import com.cydavo.app.views.listener.ActionCallback;
import com.cydavo.app.views.listview.NormalLoadMoreListView;
import com.cydavo.app.views.listview.PinnedHeaderListView;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;

import java.util.ArrayList;
import java.util.Collections;

public class IndustryListActivity extends SwipeRefreshActivity implements
        View.OnClickListener, ActionCallback {

    /**
     * Page link read from the intent extra "url_title". It supplies the request URL and, when its
     * title id is positive, the title resource.
     */
    private PageLink urlInfo;

    IndustryIndexAdapter adapter;
    /**
     * Region id read from the intent and passed on when an industry row opens its stock list.
     */
    int sourceId;

    private ImageView titleBarRightIcon;

    private final int rightIconId = R.id.title_bar_right_iv_2;

    private String url;

    private NormalLoadMoreListView listView;

    private ProgressBar titleProgress;

    /**
     * Empty until the first non-empty load; after that it holds one element, the sorted industry
     * list, as the adapter's only section. It is cleared and refilled in place rather than
     * replaced.
     */
    private ArrayList sections = new ArrayList();

    private ArrayList industries;

    /**
     * Starts true and is flipped by each onAction. The same value is passed to the comparator's
     * setDescending on every sort.
     */
    private boolean ascending = true;

    private ByCountComparator comparator;

    @Override
    protected void onDataLoaded(BaseResponse result) {
        showIndustries((HotIndustryResult) result);
    }

    @Override
    protected void onRefreshSuccess(BaseResponse result) {
        // The cast selects the onDataLoaded(HotIndustryResult) overload, which also reports
        // refresh success to the base class. Without the cast the call would go to
        // onDataLoaded(BaseResponse), which only redraws the list.
        onDataLoaded((HotIndustryResult) result);
    }

    @Override
    protected boolean isEmptyData(BaseResponse result) {
        return isEmpty((HotIndustryResult) result);
    }

    @Override
    protected BaseResponse fetchData() throws RequestException {
        return requestIndustries();
    }

    @Override
    protected BaseResponse fetchRefreshData() throws RequestException {
        return requestIndustriesAgain();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent is read before loadData because the request uses url.
        readIntent();
        loadData();
    }

    private void readIntent() {
        final Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("url_title")) {
            urlInfo = (PageLink) bundle.getSerializable("url_title");
        }

        sourceId = Navigator.getRegion(getIntent());
        url = urlInfo.getUrl();
        if (urlInfo.getTitleId() > 0) {
            setTitleResId(urlInfo.getTitleId());
        }
        comparator = new ByCountComparator();
    }

    /**
     * Configures the inflated content view as the list: no load-more, no dividers, item taps
     * routed to IndustryItemClickListener, and one blank header row on top.
     */
    private void bindTitleBar(View parent) {
        listView = (NormalLoadMoreListView) parent;
        listView.setLoadMoreEnabled(false);

        listView.setHeaderDividersEnabled(true);
        listView.setDivider(null);
        listView.setOnItemClickListener(new IndustryItemClickListener());
        View emptyHeader = LayoutInflater.from(this).inflate(R.layout.header_item_margin_value, listView, false);
        listView.addHeaderView(emptyHeader);
    }

    @Override
    public void refreshData() {
        setLoadingState(true);
        super.refreshData();
    }

    @Override
    protected void onReloadClick(View v) {
        setLoadingState(true);
        super.onReloadClick(v);
    }

    /**
     * Swaps the right icon and the progress bar, so exactly one of the two is visible.
     */
    private void setLoadingState(boolean loading) {
        if (loading) {
            titleBarRightIcon.setVisibility(View.INVISIBLE);
            titleProgress.setVisibility(View.VISIBLE);
        } else {
            titleBarRightIcon.setVisibility(View.VISIBLE);
            titleProgress.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case rightIconId:
                // Nothing shown yet: load from scratch, otherwise refresh in place
                if (!dataLoaded) {
                    showLoadingView();
                    setLoadingState(true);
                    loadData();
                } else {
                    setLoadingState(true);
                    refreshData();
                }
                break;
        }
    }

    @Override
    protected View createMainView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedState) {
        final View content = inflater.inflate(R.layout.activity_index_list,
                container, false);
        bindTitleBar(content);
        return content;
    }

    @Override
    protected View createHeaderView(LayoutInflater inflater,
            ViewGroup container, Bundle savedState) {
        final View progressHeader = inflater.inflate(R.layout.include_title_bar_progress, container, false);
        titleProgress = (ProgressBar) ViewInjector2.findView(progressHeader, R.id.title_bar_progress);
        titleBarRightIcon = (ImageView) ViewInjector2.findView(progressHeader, rightIconId);
        titleBarRightIcon.setOnClickListener(this);
        return progressHeader;
    }

    protected HotIndustryResult requestIndustries() throws RequestException {
        return MarketApi.fetchHotIndustry(url);
    }

    /**
     * A null response, a non-ok response and a missing or empty industry list all count as no
     * data.
     */
    protected boolean isEmpty(HotIndustryResult result) {
        return result == null || !result.isOk()
                || result.getHotIndustryData() == null
                || result.getHotIndustryData().size() == 0;
    }

    /**
     * On empty data it returns without touching the list or the title-bar indicator. Otherwise the
     * adapter is built on the first non-empty load, and later loads only notify it. That first
     * build also sets the first sort label with false.
     */
    protected void showIndustries(HotIndustryResult result) {
        if (isEmpty(result)) {
            return;
        }
        industries = result.getHotIndustryData();
        comparator.setDescending(ascending);
        Collections.sort(industries, comparator);
        sections.clear();
        sections.add(industries);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new IndustryIndexAdapter(this, this.sections);
            adapter.setListener(this);
            adapter.setSortState("涨幅", false);
            listView.setAdapter(adapter);
            listView.hideFooter();
        }
        setLoadingState(false);
    }

    protected HotIndustryResult requestIndustriesAgain() throws RequestException {
        return requestIndustries();
    }

    protected void onDataLoaded(HotIndustryResult result) {
        super.onRefreshSuccess(result);
        showIndustries(result);
    }

    @Override
    protected void onRefreshError() {
        super.onRefreshError();
        setLoadingState(false);
    }

    @Override
    public void showReloadView() {
        super.showReloadView();
        setLoadingState(false);
    }

    /**
     * Resorts the rows already shown without a new request. The guard also ensures the adapter
     * exists, because sections is only filled in showIndustries just before the adapter is built.
     * Example: ascending starts true, so the first call sets it to false, sorts with
     * setDescending(false) and shows the second label with true; a second call restores the first
     * label.
     */
    @Override
    public void onAction() {
        if (sections.size() > 0) {
            ascending = !ascending;
            industries = (ArrayList) sections.get(0);
            comparator.setDescending(ascending);
            Collections.sort(industries, comparator);
            sections.clear();
            sections.add(industries);
            if (ascending) {
                adapter.setSortState("涨幅", false);
            } else {
                adapter.setSortState("跌幅", true);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Turns a row tap into a section and child position and opens that industry's stock list with
     * this activity's region id. Taps on a section header do nothing.
     */
    class IndustryItemClickListener extends PinnedHeaderListView.PinnedItemClickListener {

        @Override
        public void onSectionItemClick(AdapterView parent, View view, int groupPosition,
                      int childPosition, long id) {
            MarketSummary industry = adapter.getChildItem(groupPosition, childPosition);
            Navigator.openIndustryStockList(IndustryListActivity.this, industry, sourceId);
        }

        @Override
        public void onSectionHeaderClick(AdapterView parent, View view, int groupPosition,
                      long id) {
        }
    }

}
