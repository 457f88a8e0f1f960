/*
 * Shows a pull-to-refresh, load-more list of hearsay items that starts from a local DB cache and
 * is then filled from HearsayApi. Each load goes through setLoadMode, which records the mode and
 * posts a request code to the background handler. The background branch calls the API and posts a
 * result code to handleUiMessage, which passes the items to applyNewsList. applyNewsList merges
 * them into newsList by mode (replace, prepend or append), rewrites the DB cache, binds or
 * refreshes the adapter and starts a background pass that marks items already praised locally.
 */
package com.cydavo.app.hearsay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.cydavo.R;
import com.cydavo.app.entry.HearsayItem;
import com.cydavo.app.entry.PraiseRecord;
import com.cydavo.app.base.ShBaseTitleFragmentActivity;
import com.cydavo.app.db.dao.HearsayDao;
import com.cydavo.app.db.dao.PraiseDao;
import com.cydavo.app.prefs.AppPrefs;
import com.cydavo.app.utils.DateUtils;
import com.cydavo.app.utils.DialogFactory;
import com.cydavo.app.views.ConfirmDialog;
import com.cydavo.app.views.listview.PullLoadMoreNormalListView1;
import com.cydavo.app.views.listview.SwipeListView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TimeZone;

public class HearsayListActivity extends ShBaseTitleFragmentActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    SwipeListView listView;
    PullLoadMoreNormalListView1 pullLoadView;

    /**
     * Shared by the UI thread and the background handler; applyNewsList changes its contents only
     * while holding its lock, and the praise pass copies it under the same lock before walking it.
     */
    ArrayList<HearsayItem> newsList = new ArrayList<HearsayItem>();

    private HearsayResponse response;
    private View loadingView;
    HearsayAdapter adapter;

    ImageView praiseIcon;

    /**
     * Set by setLoadMode and by the UI result branches; applyNewsList reads it to choose whether
     * incoming items replace, prepend to or append to newsList.
     */
    private int loadMode;
    /**
     * Time of the last list tap in milliseconds, used by onItemClick to drop taps that come within
     * 1000 ms of each other.
     */
    private long lastClickTime;

    /**
     * Rows read from HearsayDao at start; if the first full load fails, its emptiness decides
     * between the reload view and the main view.
     */
    private List cachedList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hearsay_list);
        setActTitle(R.string.rank_title_hearsay);

        initViews();

        // Starts the first full load; any cached rows are already on screen from initViews.
        setLoadMode(1114112);

        showFirstInTip();
    }

    private void showFirstInTip() {
        // The first-use flag is checked per user, keyed by the current user id as a string.
        String userName = String.valueOf(AppPrefs.getPrefs().getCurrentUserIdLong());
        if (AppPrefs.getPrefs().isFirstInHearsay(userName)) {
            final ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setSingleButton(R.string.confirm, new FirstInTipConfirmListener(this, dialog, userName));
            dialog.setMessage(R.string.hearsy_first_in_tip);
            dialog.setTitle(R.string.tip);
            // Together with the next line, this leaves the confirm button as the only way to close
            // the tip.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Maps a request code to its mode and sends the same code to the background handler, removing
     * any pending message with that code first so it is not queued twice. An unknown code leaves
     * loadMode unchanged but is still sent.
     */
    void setLoadMode(int mode) {
        switch (mode) {
            case 1114112: {
                loadMode = 1114121;
                break;
            }
            case 1114115: {
                loadMode = 1114128;
                break;
            }
            case 1114118: {
                loadMode = 1114129;
                break;
            }
            default: {
                break;
            }
        }

        removeBackgroundMessages(mode);
        sendEmptyBackgroundMessage(mode);
    }

    private void initViews() {
        ImageView speak = (ImageView) findView(R.id.title_bar_right_iv_2);
        speak.setImageResource(R.drawable.iv_hearsay_speak_selector);
        speak.setVisibility(View.VISIBLE);
        speak.setOnClickListener(this);

        loadingView = findView(R.id.loading_view);
        pullLoadView = (PullLoadMoreNormalListView1) findView(R.id.main_view);

        listView = (SwipeListView) pullLoadView.getRefreshableView();
        listView.setOnItemClickListener(this);

        speak.setOnClickListener(this);

        pullLoadView.setLoadMoreEnabled(true);

        pullLoadView.setOnRefreshListener(new RefreshListener(this));

        pullLoadView.setOnLoadMoreListener(new LoadMoreListener(this));

        // The size test passes for any non-null list, so even an empty cache reaches applyNewsList
        // in cache mode, where it still creates and binds the adapter.
        cachedList = HearsayDao.getInstance().queryCached(null, null, null);
        if (cachedList != null && cachedList.size() >= 0) {
            loadMode = 1114130;
            applyNewsList(cachedList);
        }

        // The loading view stays up only when there are no cached rows to show.
        setLoadingVisible(true);
        if (cachedList != null && cachedList.size() > 0) {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void setLoadingVisible(boolean visiable) {
        if (visiable) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case 1114112: {
                try {
                    response = new HearsayApi().getHearsayList(false, null);
                    if (response != null && response.isSuccess()) {
                        Message m = Message.obtain();
                        m.what = 1114114;
                        m.obj = response;
                        sendUiMessage(m);
                    } else {
                        sendEmptyUiMessage(1114113);
                    }
                } catch (Exception e) {
                    sendEmptyUiMessage(-1);
                    e.printStackTrace();
                }
                break;
            }
            case 1114115: {
                try {
                    HearsayApi api = new HearsayApi();

                    long timeStamp = System.currentTimeMillis();
                    // With an empty list, params stays null, so the request carries no update_time
                    // and the millisecond default of timeStamp is never sent.
                    LinkedHashMap<String, Object> params = null;
                    if (newsList != null && newsList.size() > 0) {
                        // Refresh asks relative to the newest shown item, which is the first in
                        // newsList. For example, a parsed time of 1,500,000,000,000 ms is sent as
                        // 1,500,000,000. A parse failure throws and ends up as -1.
                        HearsayItem first = newsList.get(0);
                        params = new LinkedHashMap<String, Object>();
                        Date time = DateUtils.parse(first.updateTime, TimeZone.getTimeZone("GMT+0"));
                        // 后台发送的时间是以秒为单位
                        timeStamp = time.getTime() / 1000;
                        params.put("update_time", timeStamp);
                    }

                    response = api.getHearsayList(false, params);
                    if (response != null && response.isSuccess()) {
                        Message m = Message.obtain();
                        m.what = 1114117;
                        m.obj = response;
                        sendUiMessage(m);
                    } else {
                        sendEmptyUiMessage(1114116);
                    }
                } catch (Exception e) {
                    sendEmptyUiMessage(-1);
                    e.printStackTrace();
                }
                break;
            }
            case 1114118: {
                try {
                    HearsayApi api = new HearsayApi();

                    long timeStamp = System.currentTimeMillis();
                    LinkedHashMap<String, Object> params = null;
                    if (newsList != null && newsList.size() > 0) {
                        // Load more pages relative to the oldest shown item, the last in newsList,
                        // and passes true to getHearsayList where refresh passes false.
                        HearsayItem last = newsList.get(newsList.size() - 1);
                        params = new LinkedHashMap<String, Object>();
                        Date time = DateUtils.parse(last.updateTime, TimeZone.getTimeZone("GMT+0"));
                        // 后台发送的时间是以秒为单位
                        timeStamp = time.getTime() / 1000;
                        params.put("update_time", timeStamp);
                    }
                    response = api.getHearsayList(true, params);
                    if (response != null && response.isSuccess()) {
                        Message m = Message.obtain();
                        m.what = 1114120;
                        m.obj = response;
                        sendUiMessage(m);
                    } else {
                        sendEmptyUiMessage(1114119);
                    }
                } catch (Exception e) {
                    sendEmptyUiMessage(-1);
                    e.printStackTrace();
                }
                break;
            }
            case 1114131: {
                // Walks a copy taken under the lock, so appends on the UI thread during the DB
                // lookups cannot break the loop. Matching items are flagged in place, and the UI
                // thread then redraws them.
                if (newsList != null && newsList.size() > 0) {
                    List<HearsayItem> snapshot;
                    synchronized (newsList) {
                        snapshot = new ArrayList<HearsayItem>(newsList);
                    }
                    for (HearsayItem item : snapshot) {
                        if (!item.praised) {
                            if (PraiseDao.getInstance().isPraised(1, item.id)) {
                                item.praised = true;
                            }
                        }
                    }
                    sendEmptyUiMessage(1114132);
                }
                break;
            }
            case 1114133: {
                // msg.obj carries the row index into newsList.
                int pos = (Integer) msg.obj;
                HearsayItem item = newsList.get(pos);
                long itemId = item.id;

                // A like already recorded in PraiseDao is not sent again; the user gets a toast
                // instead.
                boolean existed = PraiseDao.getInstance().isPraised(1, itemId);
                if (existed) {
                    sendEmptyUiMessage(1114136);
                    break;
                }

                try {
                    HearsayApi api = new HearsayApi();
                    HearsayResponse likeResponse = api.likeHearsay(itemId);
                    if (likeResponse != null && likeResponse.isSuccess()) {
                        Message m = Message.obtain();
                        m.what = 1114134;
                        m.obj = pos;
                        sendUiMessage(m);
                    } else {
                        sendEmptyUiMessage(1114135);
                    }
                } catch (Exception e) {
                    sendEmptyUiMessage(-1);
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    protected void handleUiMessage(Message msg) {
        switch (msg.what) {
            case 1114113: {
                // The first full load failed: with nothing cached the reload view is shown,
                // otherwise the cached rows stay on screen.
                if (cachedList == null || cachedList.size() <= 0) {
                    showReloadView();
                } else {
                    showMainView();
                }
                break;
            }
            case 1114114: {
                HearsayResponse response = (HearsayResponse) msg.obj;
                loadMode = 1114121;
                if (response != null) {
                    ArrayList<HearsayItem> list = response.items;
                    if (list != null && list.size() > 0) {
                        // The newest item's time is saved in seconds; if parsing fails, the saved
                        // value is 0.
                        long timeStamp = 0;
                        try {
                            HearsayItem first = list.get(0);
                            Date time = DateUtils.parse(first.updateTime, TimeZone.getTimeZone("GMT+0"));
                            timeStamp = time.getTime() / 1000;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        AppPrefs.getPrefs().saveHearsayUpdateTime(String.valueOf(timeStamp));
                    }
                    applyNewsList(list);
                }
                break;
            }
            case 1114116: {
                DialogFactory.showToast(this, R.string.refresh_failed);
                if (pullLoadView.isRefreshing()) {
                    pullLoadView.onRefreshComplete();
                }
                break;
            }
            case 1114117: {
                HearsayResponse response = (HearsayResponse) msg.obj;
                // Refresh success sets prepend mode, so applyNewsList puts the new items at the
                // top.
                loadMode = 1114128;
                if (response != null) {
                    ArrayList<HearsayItem> list = response.items;
                    if (list != null && list.size() > 0) {
                        long timeStamp = 0;
                        try {
                            HearsayItem first = list.get(0);
                            Date time = DateUtils.parse(first.updateTime, TimeZone.getTimeZone("GMT+0"));
                            timeStamp = time.getTime() / 1000;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        AppPrefs.getPrefs().saveHearsayUpdateTime(String.valueOf(timeStamp));
                    }
                    applyNewsList(response.items);
                }
                if (pullLoadView.isRefreshing()) {
                    pullLoadView.onRefreshComplete();
                }
                String now = DateUtils.formatNow();
                String label = String.format(getString(R.string.last_update), now);
                pullLoadView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Scrolls to the first data row past the header rows, so the prepended items are
                // in view.
                listView.setSelection(listView.getHeaderViewsCount());
                break;
            }
            case 1114119: {
                DialogFactory.showToast(this, R.string.loadmore_failed);
                // A failed load-more puts the footer back in its idle state so the user can pull
                // again.
                if (pullLoadView.isLoadInProgress()) {
                    pullLoadView.resetLoadMore();
                    pullLoadView.addLoadMoreFooter();
                    pullLoadView.setLoadMoreIdle(true);
                }
                break;
            }
            case 1114120: {
                HearsayResponse response = (HearsayResponse) msg.obj;
                // Load-more success sets append mode.
                loadMode = 1114129;
                if (response != null) {
                    applyNewsList(response.items);
                }
                if (pullLoadView.isLoadInProgress()) {
                    pullLoadView.resetLoadMore();
                }
                break;
            }
            case 1114134: {
                // The server accepted the like. It is recorded locally as type 1 so later
                // isPraised checks skip it, and the shown count is raised by one without
                // refetching.
                int pos = (Integer) msg.obj;
                HearsayItem item = newsList.get(pos);
                long itemId = item.id;
                // 记录
                PraiseRecord record = new PraiseRecord();
                record.targetId = itemId;
                record.type = 1;
                PraiseDao.getInstance().addRecord(record);

                item.likeCount = item.likeCount + 1;
                item.praised = true;

                // When praiseIcon is set, the list redraw waits until the scale animation ends, so
                // the animation plays before the row is rebound.
                if (praiseIcon != null) {
                    Animation animation = AnimationUtils.loadAnimation(this, R.anim.scale_praise);

                    animation.setAnimationListener(new AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            adapter.notifyDataSetChanged();
                        }
                    });
                    praiseIcon.startAnimation(animation);
                } else {
                    adapter.notifyDataSetChanged();
                }
                break;
            }
            case 1114136: {
                DialogFactory.showToast(this, R.string.hearsay_like_clicked_tips);
                break;
            }
            case 1114132: {
                adapter.notifyDataSetChanged();
                break;
            }
            // Any error ends whichever pull or load-more is in progress and resets the footer
            // before the network error is shown.
            case -1:
            case 1114133: {
                if (pullLoadView.isRefreshing()) {
                    pullLoadView.onRefreshComplete();
                }

                if (pullLoadView.isLoadInProgress()) {
                    pullLoadView.resetLoadMore();
                    pullLoadView.addLoadMoreFooter();
                    pullLoadView.setLoadMoreIdle(true);
                }
                DialogFactory.showNetworkError(this);
                break;
            }
        }
    }

    /**
     * Merges a non-empty list into newsList according to loadMode. An empty or null list instead
     * shows the empty-state message for that mode and leaves newsList untouched.
     */
    private void applyNewsList(List list) {
        if (list != null && list.size() > 0) {
            switch (loadMode) {
                case 1114121:
                // Full load and cache mode clear newsList and fall through to the append case, so
                // new items replace the old ones and the footer is reset.
                case 1114130: {
                    synchronized (newsList) { newsList.clear(); }
                }
                case 1114129: {
                    pullLoadView.addLoadMoreFooter();
                    pullLoadView.setLoadMoreIdle(true);

                    synchronized (newsList) { newsList.addAll(list); }
                    break;
                }
                case 1114128: {
                    // Refresh inserts the whole response at index 0, keeping its order at the top.
                    synchronized (newsList) { newsList.addAll(0, list); }
                    break;
                }
            }

            // Outside cache mode, the DB cache is rebuilt from the first 20 rows of the merged
            // list; for example, 35 rows store 20 and 7 rows store 7. Cache mode skips this
            // because its rows came from the DB.
            if (loadMode != 1114130) {
                // insert data into DB
                HearsayDao.getInstance().deleteAll();

                int length = newsList.size() >= 20 ? 20 : newsList.size();
                for (int i = 0; i < length; i++) {
                    HearsayDao.getInstance().insert(newsList.get(i));
                }
            }
        } else {
            switch (loadMode) {
                case 1114121: {
                    showEmptyView(R.string.hearsay_no_news);
                    break;
                }
                case 1114128: {
                    DialogFactory.showToast(this, R.string.hearsay_no_more_fresh_news);
                    break;
                }
                case 1114129: {
                    DialogFactory.showToast(this, R.string.hearsay_no_more_loading_data);
                    pullLoadView.addLoadMoreFooter();
                    pullLoadView.setLoadMoreIdle(true);
                    // An empty load-more page turns load-more off, and nothing in this class turns
                    // it back on after initViews.
                    pullLoadView.setLoadMoreEnabled(false);
                    break;
                }
                default:
                    break;
            }
        }

        // The adapter is built on newsList itself, so later merges only need notifyDataSetChanged.
        if (adapter == null) {
            adapter = new HearsayAdapter(this, newsList);
            adapter.setItemActionListener(new ItemActionListener(this));
            listView.setAdapter(adapter);

        } else {
            adapter.notifyDataSetChanged();
        }

        // Every apply, even an empty one, runs the background praise check again.
        sendEmptyBackgroundMessage(1114131);

        // After an append, the footer is added again when fewer rows are visible than the list
        // holds. For example, rows 0 to 9 visible gives 9, and with 25 items 9 < 24 adds it.
        if (loadMode == 1114129 && pullLoadView.isLoadMoreEnabled()
        		&& list != null) {
            int lastVisiablePos = listView.getLastVisiblePosition();
            int firstVisiablePos = listView.getFirstVisiblePosition();
            int visiableCount = lastVisiablePos - firstVisiablePos;
            if (visiableCount < newsList.size() - 1) {
                pullLoadView.addLoadMoreFooter();
            }
        }

        setLoadingVisible(false);
    }

    @Override
    protected void onReloadClick(View v) {
        super.onReloadClick(v);
        // Reload starts a new full load, which replaces the list.
        setLoadMode(1114112);

        showMainView();

        setLoadingVisible(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_right_iv_2: {
                // The speak button opens the compose screen with issue type 1, its new-post mode.
                Intent intent = new Intent(this, ReviewHearsayActivity.class);
                intent.putExtra("issue_type", 1);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // lastClickTime is updated on every tap, even an ignored one, so taps that keep coming
        // less than 1000 ms apart stay ignored.
        long currentTimestamp = System.currentTimeMillis();
        long diff = currentTimestamp - lastClickTime;
        lastClickTime = currentTimestamp;

        if (diff >= 1000) {
            // List positions count the list's header rows, so position minus their count is the
            // index into newsList. A tap within 1000 ms of the previous tap is ignored.
            HearsayItem item = newsList.get(position - listView.getHeaderViewsCount());
            if (item != null) {
                long hearsayId = item.id;
                Intent intent = new Intent(this, HearsayDetailActivity.class);
                intent.putExtra("position", position - listView.getHeaderViewsCount());
                intent.putExtra("hid", hearsayId);
                // onActivityResult checks request code 55, and the detail screen sends the
                // position extra back to identify the row.
                startActivityForResult(intent, 55);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                case 55: {
                    // Both extras default to -1, which means no change. Otherwise the row takes
                    // the returned like count and is marked praised.
                    int position = data.getIntExtra("position", -1);
                    long likes = data.getLongExtra("likes", -1);
                    if (position != -1 && likes != -1) {
                        newsList.get(position).likeCount = likes;
                        newsList.get(position).praised = true;
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}
