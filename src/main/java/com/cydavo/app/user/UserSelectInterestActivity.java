/*
 * Lets the user pick interest industries from a list fetched from the server, then submits the
 * choice to get focused stock symbols. Message 184 loads the list in the background, and 185 fills
 * the adapter. Each row click toggles its item's followed flag and records or drops its industryId
 * in selectedIndustries, keyed by row index. Confirm posts 187, which joins the selected ids with
 * commas, sends them, stores the returned symbols in PortfolioStockManager and posts 188. The
 * select_origin extra decides whether the screen can be skipped or backed out of and where it goes
 * on success.
 */
package com.cydavo.app.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.android.pulltorefresh.lib.PullToRefreshBase;
import com.cydavo.app.base.ShBaseTitleFragmentActivity;
import com.cydavo.app.entry.UserProfile;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.market.PortfolioStockManager;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.listview.LoadMoreListView;
import com.cydavo.app.views.listview.SwipeListView;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.utils.NetworkUtils;
import com.cydavo.common.utils.TextFormatUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 选择兴趣行业页面
 */
public class UserSelectInterestActivity extends ShBaseTitleFragmentActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    private SwipeListView listView;
    private InterestAdapter adapter;
    /**
     * Fetched UserProfile items. onItemClick indexes them by list position minus the header count.
     */
    private List interests = new CopyOnWriteArrayList();
    /**
     * Shared by the background and UI handlers: 184 and 187 write it, and loadInterests reads it.
     */
    private UserInterestResult interestResponse;
    private HeaderHolder headerHolder;
    /**
     * Its text shows how many industries are selected, through the confirmed_selected format, and
     * is updated on every toggle.
     */
    private TextView confirmView;
    // 选择来源
    private int selectOrigin = 2;
    // 所选行业ID列表
    private SparseArray selectedIndustries = new SparseArray();
    /**
     * Format string read once in initData. It must be loaded before initViews formats the count.
     */
    private String confirmedText;
    // 用户ID
    private long userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_select_stock);

        // initData must come first because initViews reads selectOrigin and confirmedText, and
        // initHeader needs the listView that initViews sets.
        initData();
        initViews();
        initHeader();

        sendEmptyBackgroundMessage(184);
    }

    private void initData() {
        confirmedText = getResources().getString(R.string.confirmed_selected);

        Intent intent = getIntent();
        selectOrigin = intent.getIntExtra("select_origin", 2);
        // With origin 2, which is also the default when the extra is missing, swipe-back is
        // disabled and initViews shows the pass button.
        if (selectOrigin == 2) {
            setSwipeBackEnable(false);
        }

        UserProfile2 userInfo = LoginUserManager.getInstance().getLoginUser();
        // Without a logged-in user, userId stays 0 and is still sent with message 187.
        if (userInfo != null) {
            userId = userInfo.uid;
        }
    }

    private void initViews() {
        setActTitle(R.string.select_interest_area);

        LoadMoreListView pullableListView = (LoadMoreListView) findView(R.id.load_more_lv);
        pullableListView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView = (SwipeListView) pullableListView.getRefreshableView();
        listView.setDivider(null);
        listView.setOnItemClickListener(this);
        // The flags keep images loading during a touch scroll and pause them during a fling.
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader
                .getInstance(), false, true);
        pullableListView.setOnScrollListener(listener);

        confirmView = (TextView) findView(R.id.confirm_tv);
        // Starts at 0 because nothing is selected yet.
        confirmView.setText(String.format(confirmedText, selectedIndustries.size()));
        if (selectOrigin == 2) {
            TextView passView = (TextView) findView(R.id.pass_tv);
            passView.setVisibility(View.VISIBLE);
            passView.setOnClickListener(this);
        }
        confirmView.setOnClickListener(this);
    }

    private void initHeader() {
        View headerView = View.inflate(this, R.layout.header_select_interest, null);
        headerHolder = new HeaderHolder();
        headerHolder.title = (TextView) ViewInjector2.findView(headerView, R.id.popular_industry_tv);
        listView.addHeaderView(headerView);
        listView.setHeaderDividersEnabled(false);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // One header row sits above the items, so position 1 is item 0. A click on the header
        // gives a negative index and is ignored.
        int tempPostion = position - listView.getHeaderViewsCount();
        if (tempPostion >= 0) {
            InterestAdapter.InterestViewHolder holder = (InterestAdapter.InterestViewHolder)view
                    .getTag();
            // The checkbox and the item's followed flag are flipped together, keeping the row and
            // the model in step.
            holder.checkBox.toggle();

            ((UserProfile) interests.get(position
                    - listView.getHeaderViewsCount())).followed = !((UserProfile) interests
                    .get(position - listView.getHeaderViewsCount())).followed;

            UserProfile interest = (UserProfile) interests.get(position
                    - listView.getHeaderViewsCount());
            if (interest.followed) {
                // Keyed by row index, so toggling the same row twice removes its entry and no row
                // is counted twice. The count shown is size().
                selectedIndustries.put(tempPostion, interest.industryId);
            } else {
                selectedIndustries.delete(tempPostion);
            }
            confirmView.setText(String.format(confirmedText, selectedIndustries.size()));
        }
    }

    @Override
    public void onClick(View view) {
        // Both buttons need the network; without it only a toast is shown.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showNetworkError(this);
        } else {
            switch (view.getId()) {
                case R.id.pass_tv:
                    goMain();
                    break;
                case R.id.confirm_tv:
                    // Confirm needs at least one industry. Otherwise the loading dialog goes up
                    // and 187 runs.
                    if (selectedIndustries.size() == 0) {
                        ToastUtils.showToast(this, R.string.pls_select_at_least_one_industry);
                    } else {
                        showLoadingDlg(R.string.loading);
                        sendEmptyBackgroundMessage(187);
                    }
                    break;
            }
        }
    }

    @Override
    protected void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case 184:
                try {
                    UserInterestFetcher requester = new UserInterestFetcher();
                    interestResponse = requester.fetchInterestList();
                    if (interestResponse != null && interestResponse.isOk()) {
                        sendEmptyUiMessage(185);
                    } else {
                        sendUiMessage(186,
                                interestResponse.getError());
                    }
                } catch (RequestException e) {
                    e.printStackTrace();
                    sendEmptyUiMessage(186);
                }
                break;
            case 187:
                try {
                    LinkedHashMap requestParams = new LinkedHashMap();
                    StringBuilder sb = new StringBuilder();
                    // Joins the ids in SparseArray key order with commas and no trailing comma:
                    // row 4 holding "12" and row 1 holding "7" give "7,12".
                    for (int i = 0; i < selectedIndustries.size(); i++) {
                        sb.append((String) selectedIndustries.valueAt(i));
                        if (i != selectedIndustries.size() - 1) {
                            sb.append(",");
                        }
                    }
                    requestParams.put("industry", sb.toString());
                    UserInterestFetcher requester = new UserInterestFetcher();
                    interestResponse = requester.fetchFocusedSymbols(userId, requestParams);
                    if (interestResponse != null && interestResponse.isOk()) {
                        String[] symbols = interestResponse.getFocusedSymbols();
                        // Symbols are stored only when the response carries them; 188 is posted
                        // either way.
                        if (symbols != null) {
                            PortfolioStockManager.getInstance().setStockIds(symbols);
                        }
                        sendEmptyUiMessage(188);
                    } else {
                        sendUiMessage(189, interestResponse.getError());
                    }
                } catch (RequestException e) {
                    e.printStackTrace();
                    sendEmptyUiMessage(189);
                }
        }
    }

    @Override
    protected void handleUiMessage(Message msg) {
        // Every UI message hides the loading dialog first, so 188 and 189 close the one the
        // confirm click showed.
        hideLoadingDlg();

        switch (msg.what) {
            case 185:
                // loadInterests must run before updateHeaderCount, which reads the new list's
                // size.
                loadInterests();
                updateHeaderCount();
                showMainView();
                break;
            case 186:
                // 186 carries the server error as obj when there is one. A RequestException posts
                // no obj, so only the reload view appears.
                String errorMsg = (String) msg.obj;
                if (!TextFormatUtils.isEmptyOrNull(errorMsg)) {
                    ToastUtils.showError(this, errorMsg);
                }
                showReloadView();
                break;
            case 188:
                // Origin 2 goes to the main screen. Any other origin sends the local portfolio
                // broadcast and then closes this screen.
                if (selectOrigin == 2) {
                    goMain();
                } else {
                    // 广播通知更新所偏好行业的股票
                    LocalBroadcastManager.getInstance(this).sendBroadcast(
                            new Intent("com.cydavo.action.portfolio"));
                    finish();
                }
                break;
            case 189:
                String error = (String) msg.obj;
                if (!TextFormatUtils.isEmptyOrNull(error)) {
                    ToastUtils.showError(this, error);
                } else {
                    ToastUtils.showNetworkError(this);
                }
                break;
        }
    }

    private void updateHeaderCount() {
        headerHolder.title.setText(String.format(getString(R.string.total_industries),
                interests.size()));
    }

    /**
     * The adapter is built from the first fetched list; later fetches only call
     * notifyDataSetChanged.
     */
    private void loadInterests() {
        interests = interestResponse.getInterestList();
        if (adapter == null) {
            adapter = new InterestAdapter(this, interests);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onReloadClick(View v) {
        // Fetches the list again. Unlike the message screen, no loading view is shown first.
        super.onReloadClick(v);
        sendEmptyBackgroundMessage(184);
    }

    @Override
    public void onBackPressed() {
        // Back is honoured only for origin 1. For every other origin the press is swallowed.
        if (selectOrigin == 1) {
            super.onBackPressed();
        }
    }

    /**
     * Holds the header's title view, which updateHeaderCount fills with the item count.
     */
    private static class HeaderHolder {
        TextView title;
    }
}
