/*
 * A dialog that lists BetRecord rows in a load-more list view and switches between four exclusive
 * panels: loading, list, empty and reload. It starts in the loading state, and callers later pass
 * data to showState, which hides the loading view and shows the list, the empty page or the reload
 * view. The first list shown creates a RecordAdapter bound to that list object; later calls only
 * refresh it. Each showList asks the list to schedule loading more, which uses the listener set
 * with setLoadMoreListener.
 */
package com.cydavo.app.views;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.chartdata.BetRecord;
import com.cydavo.app.utils.DateUtils;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.utils.ViewFinder;
import com.cydavo.app.views.listview.NormalLoadMoreListView;
import com.cydavo.app.views.listview.OnLoadMoreListener;
import com.cydavo.common.dialog.BaseDialog;
import com.cydavo.common.utils.ScreenUtils;

import java.util.List;

public class NormalLoadMoreListDialog extends BaseDialog {

    private NormalLoadMoreListView listView;

    private TextView titleView;

    private RecordAdapter adapter;

    private View loadingView;

    private View emptyView;

    private ViewStub reloadView;

    private Activity activity;

    public NormalLoadMoreListDialog(Activity context, View.OnClickListener reloadClickListener) {
        super(context, R.style.BaseDialog);
        activity = context;
        View contentView = UiHelper.inflate(R.layout.dialog_normal_listview);
        setContentView(contentView);
        initViews(reloadClickListener, contentView);
        // Neither the back key nor an outside tap dismisses this dialog, so closing is left to the
        // click listener wired in initViews.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.x = 0;
        wl.y = 0;
        int[] metrics = ScreenUtils.getScreenSize(context);
        // This is 80% of the first value from getScreenSize, truncated by the int cast; a first
        // value of 1080 gives 864.
        wl.width = (int) (metrics[0] * 0.8);
        getWindow().setAttributes(wl);
    }

    private void initViews(View.OnClickListener reloadClickListener, View contentView) {
        listView = (NormalLoadMoreListView) ViewFinder.find(contentView, R.id.normal_dialog_list);
        loadingView = ViewFinder.find(contentView, R.id.loading_view);
        emptyView = ViewFinder.find(contentView, R.id.empty_viewstub);
        ((TextView) ViewFinder.find(contentView, R.id.empty_text)).setText(R.string.no_record);
        reloadView = (ViewStub) ViewFinder.find(contentView, R.id.reload_viewstub);
        // The stub is inflated right away, so later setVisibility calls on the stub field act on
        // the inflated reload view, which showLoading then hides.
        View reloadView = this.reloadView.inflate();
        reloadView.setOnClickListener(reloadClickListener);
        // The close icon shares reloadClickListener, so that one listener receives clicks from
        // both the reload view and the close icon.
        findViewById(R.id.close_iv).setOnClickListener(reloadClickListener);
        // This must run after all four panel fields are assigned, since it touches each of them.
        showLoading();
    }

    /**
     * @param state 0 显示列表，1 显示空页面，2 显示重新加载
     */
    public void showState(List entries, int state) {
        // Loading is hidden for every state; an unknown state value leaves the other three panels
        // exactly as they were.
        loadingView.setVisibility(View.GONE);
        switch (state) {
            case 0:
                showList(entries);
                break;
            case 1:
                showEmpty();
                break;
            case 2:
                showReload();
                break;
            default:
                break;
        }
    }

    /**
     * It is public so callers can return to the loading panel; the list stays hidden until the
     * next showState call with state 0.
     */
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        reloadView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    private void showReload() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        reloadView.setVisibility(View.VISIBLE);
    }

    private void showEmpty() {
        listView.setVisibility(View.GONE);
        reloadView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void showList(List entries) {
        reloadView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        // After the first call the entries argument is not used. The adapter keeps the list it was
        // built with, so new rows appear only if they were added to that same list object before
        // this refresh.
        if (adapter == null) {
            adapter = new RecordAdapter(activity, entries);
            listView.setAdapter(adapter);
        }
        else {
            adapter.notifyDataSetChanged();
        }
        listView.scheduleLoadMore();
    }

    public void setLoadMoreListener(OnLoadMoreListener l) {
        if (listView != null) {
            listView.setLoadMoreListener(l);
        }
    }

    public void setLoadMoreEnabled(boolean enable) {
        if (listView != null) {
            listView.setLoadMoreEnabled(enable);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // titleView is never assigned here, so the title goes to the dialog window instead.
        if (titleView == null) {
            super.setTitle(title);
            return;
        }
        titleView.setText(title);
    }

    public static class RecordAdapter extends BaseAdapter {

        private Context context;

        private List records;

        public RecordAdapter(Context context, List records) {
            this.context = context;
            this.records = records;
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RecordViewHolder holder = null;
            // A recycled view is reused only if its tag is a RecordViewHolder; otherwise a fresh
            // row is inflated and tagged.
            if (convertView == null || !(convertView.getTag() instanceof RecordViewHolder)) {
                holder = new RecordViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.listitem_normal_list_dialog,
                        null);
                holder.timeView = (TextView) ViewFinder.find(convertView, R.id.time_tv);
                holder.regionView = (TextView) ViewFinder.find(convertView, R.id.region_tv);
                holder.resultView = (TextView) ViewFinder.find(convertView, R.id.result_tv);
                convertView.setTag(holder);
            }
            else {
                holder = (RecordViewHolder) convertView.getTag();
            }
            // Every entry must be a BetRecord, or this cast throws ClassCastException.
            BetRecord record = (BetRecord) records.get(position);
            holder.timeView.setText(DateUtils.formatTime(record.time));
            holder.regionView.setText(record.voteValue);
            // Both branches set text and color, so a recycled row never keeps an earlier row's win
            // color; a win of 5 coins shows "+5".
            if (record.win) {
                holder.resultView.setText("+" + record.coin);
                holder.resultView.setTextColor(UiHelper.getColor(R.color.font_up_color));
            }
            else {
                holder.resultView.setText(R.string.index_drew_guess_failed);
                holder.resultView.setTextColor(UiHelper.getColor(R.color.font_sub_color));
            }
            return convertView;
        }

    }

    static class RecordViewHolder {

        TextView timeView;

        TextView regionView;

        TextView resultView;

    }
}
