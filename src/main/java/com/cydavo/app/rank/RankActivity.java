/*
 * Shows a ranking of users for one rank type chosen by the "type" extra, with a header for the
 * current user's own place, and opens a user's page on click. requestRank queues MSG_LOAD for the
 * worker handler, which runs RankRequest, stores the user's rank in rankData and posts
 * MSG_LOAD_DONE with the list. The UI handler then fills the header, replaces items, creates or
 * notifies the adapter and stamps the pull-to-refresh label. The loading and hasLoaded flags carry
 * state between the two handlers: loading blocks new requests from onResume while one runs, and
 * hasLoaded picks how a failed request is reported.
 */
package com.cydavo.app.rank;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.android.pulltorefresh.lib.PullToRefreshNormalListView;
import com.cydavo.app.model.RankData;
import com.cydavo.app.model.RankUserItem;
import com.cydavo.app.model.UserInfo;
import com.cydavo.app.base.ShBaseTitleFragmentActivity;
import com.cydavo.app.main.ShApplication;
import com.cydavo.app.user.UserActivity;
import com.cydavo.app.user.UserManager;
import com.cydavo.app.utils.AvatarLoader;
import com.cydavo.app.utils.DateUtils;
import com.cydavo.app.utils.DensityUtils;
import com.cydavo.app.utils.DialogFactory;
import com.cydavo.app.utils.ValueFormatter;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.utils.LogUtil;
import com.cydavo.common.utils.NumberFormatUtils;

import java.util.ArrayList;

@Deprecated
public class RankActivity extends ShBaseTitleFragmentActivity implements View.OnClickListener,
		AvatarLoader.AvatarLoadCallback {

	private final int MSG_LOAD = 4353;
	private final int MSG_LOAD_DONE = 4354;
	private final int MSG_LOAD_FAILED = 4355;

	private PullToRefreshNormalListView refreshList;
	private ListView listView;
	private View headerView;
	private View footerView;
	private ImageView userIcon;
	private TextView rankView;
	private TextView upOrDownText;
	private ImageView updownIcon;
	private TextView keyText;
	private TextView valueText;
	private TextView userNameText;
	private TextView updateAtText;

	private UserInfo userInfo;

	private AvatarLoader imageLoader;

	private RankData rankData;
	/**
	 * Indexes both titleResIds and the rank_keyword array; it stays 0 when the extra has no "type"
	 * key. Example: type 2 selects rank_title_daily_roi.
	 */
	private int rankType = 0;
	private int[] titleResIds = new int[] { R.string.rank_title_fortune, R.string.rank_title_popular,
			R.string.rank_title_daily_roi, R.string.rank_title_weekly_roi, R.string.rank_title_monthly_roi,
			R.string.rank_title_all_roi, };

	/**
	 * Backing list shared with RankListAdapter; it is refilled in place so the adapter keeps
	 * seeing the same list.
	 */
	ArrayList<RankUserItem> items = new ArrayList<RankUserItem>();
	private String[] keywords;

	private RankListAdapter listAdapter;

	private boolean loading = false;
	private boolean canRefresh = true;
	/**
	 * Set after the first MSG_LOAD_DONE; a RequestException before that shows the error view,
	 * after it a network-error dialog.
	 */
	private boolean hasLoaded = false;
	private String lastUpdateText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank);
		Bundle bundle = getIntent().getExtras();
		if (bundle.containsKey("type")) {
			rankType = bundle.getInt("type");
		}
		setTitleText(titleResIds[rankType]);

		keywords = getResources().getStringArray(R.array.rank_keyword);
		userInfo = UserManager.getInstance().getUserInfo();
		initListView();
		initHeader();

		imageLoader = new AvatarLoader();
		// pulling in either direction reloads the ranking
		refreshList.setOnRefreshListener(new RankRefreshListener(this));
	}

	private void initListView() {
		refreshList = (PullToRefreshNormalListView) this.findViewById(R.id.pull_refresh_list);
		listView = (ListView) refreshList.getRefreshableView();

		footerView = LayoutInflater.from(this).inflate(R.layout.layout_pullrefreshlist_empty_bottom, null, false);
		listView.setDivider(null);
		listView.addFooterView(footerView);
		listView.setOnItemClickListener(new ItemClickListener());
	}

	private void initHeader() {
		headerView = LayoutInflater.from(this).inflate(R.layout.rank_header, null);
		rankView = (TextView) headerView.findViewById(R.id.rank_header_rank);
		upOrDownText = (TextView) headerView.findViewById(R.id.rank_header_up_or_down);
		keyText = (TextView) headerView.findViewById(R.id.rank_header_key);
		valueText = (TextView) headerView.findViewById(R.id.rank_header_value);
		userNameText = (TextView) headerView.findViewById(R.id.rank_header_user_name);
		userIcon = (ImageView) headerView.findViewById(R.id.rank_header_user_icon);
		updownIcon = (ImageView) headerView.findViewById(R.id.rank_header_updown_iv);
		updateAtText = (TextView) headerView.findViewById(R.id.rank_header_updateat);
		headerView.setOnClickListener(this);
		listView.addHeaderView(headerView);

	}

	class ItemClickListener implements android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions count the header row, so it is subtracted. Example: one header and five
			// items puts the footer at position 6, giving pos 5, which is past the last index 4
			// and ignored, like the header's pos of -1.
			int pos = position - ((ListView) parent).getHeaderViewsCount();
			if ((pos >= 0) && (pos <= items.size() - 1)) {
				RankUserItem entity = items.get(pos);
				Intent intent = new Intent(RankActivity.this, UserActivity.class);
				intent.putExtra("user", entity);
				startActivity(intent);
			}

		}

	}

	/**
	 * Key and URL are built the same way, from the avatar plus the image suffix, and
	 * onBitmapLoaded checks the loaded URL against that string.
	 */
	private void bindHeader(RankData rankData) {
		String avatarKey = new StringBuilder().append(userInfo.avatar)
				.append(ShApplication.getImageSuffix()).toString();
		String avatarUrl = new StringBuilder().append(userInfo.avatar)
				.append(ShApplication.getImageSuffix()).toString();
		String avatarSaveName = DensityUtils.toFileName(avatarUrl);
		imageLoader.loadAvatar(this, avatarKey, avatarUrl, avatarSaveName, this,
				getResources().getDimensionPixelSize(R.dimen.avatar_img_round));
		rankView.setText(rankData.rank);
		upOrDownText.setText(String.valueOf(rankData.change));
		// The sign of change picks the icon: 3 shows ic_up, -2 ic_low, 0 ic_stable.
		if (rankData.change > 0) {
			updownIcon.setImageResource(R.drawable.ic_up);
		} else if (rankData.change < 0) {
			updownIcon.setImageResource(R.drawable.ic_low);
		} else {
			updownIcon.setImageResource(R.drawable.ic_stable);
		}
		userNameText.setText(userInfo.nickname);
		if (NumberFormatUtils.isEmpty(rankData.updateTime)) {
			updateAtText.setVisibility(View.GONE);
		} else {
			updateAtText.setText(getString(R.string.rank_update_time) + " " + rankData.updateTime);
			updateAtText.setVisibility(View.VISIBLE);
		}

		String key = keywords[rankType];
		String value = "";
		// Type 0 shows the user's formatted total assets; type 1 shows rankData.value cut to an
		// int, so 12.7 shows "12"; other types leave the value empty.
		switch (rankType) {
		case 0:
			value = NumberFormatUtils
					.formatNumber(ValueFormatter.formatAmount(userInfo.totalAssets));
			break;
		case 1:
			value = String.valueOf((int) rankData.value);
			break;

		}
		keyText.setText(key);
		valueText.setText(value);

	}

	@Override
	protected void onTitleClick(View v) {
		super.onTitleClick(v);
		// The loading view is shown before the request so a tap gives feedback while the worker
		// runs.
		showLoading();
		requestRank();
	}

	@Override
	protected void handleUiMessage(Message msg) {
		switch (msg.what) {
		case -1: {
			DialogFactory.showNetworkError(this);
			// The refresh animation is ended only if a pull started it; a load from onResume or a
			// title tap has none running.
			if (refreshList.isRefreshing()) {
				refreshList.onRefreshComplete();
			}
			break;
		}
		case MSG_LOAD_FAILED: {
			if (refreshList.isRefreshing()) {
				refreshList.onRefreshComplete();
				DialogFactory.showToast(this, R.string.refresh_failed);
			} else {
				showErrorView();
			}
			break;
		}
		case MSG_LOAD_DONE: {
			if (rankData != null) {
				bindHeader(rankData);
			}
			@SuppressWarnings("unchecked")
			ArrayList<RankUserItem> retItems = (ArrayList<RankUserItem>) msg.obj;
			// A null list keeps the previous items, yet the content view is still shown and
			// hasLoaded still set.
			if (retItems != null) {

				items.clear();
				items.addAll(retItems);
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				} else {
					listAdapter = new RankListAdapter(this, items, rankType);
					listView.setAdapter(listAdapter);
				}
				if (refreshList.isRefreshing()) {
					refreshList.onRefreshComplete();
				}

				lastUpdateText = DateUtils.formatNow();
				lastUpdateText = String.format(getString(R.string.last_update), lastUpdateText);
				refreshList.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdateText);
			}
			showContentView();
			hasLoaded = true;
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void handleWorkerMessage(Message msg) {
		switch (msg.what) {
		case MSG_LOAD: {
			// loading stays true until the finally block, even when the request throws, so
			// canRefresh turns false only for the request's duration.
			loading = true;
			RankRequest request = new RankRequest();
			try {
				RankResponse response = request.request(rankType);
				if (response.isSuccess()) {
					rankData = response.getMyRank();
					ArrayList<RankUserItem> retItems = response.getRankList();
					Message message = Message.obtain();
					message.obj = retItems;
					message.what = MSG_LOAD_DONE;
					postUiMessage(message);
				} else {
					postEmptyUiMessage(MSG_LOAD_FAILED);
				}
			} catch (RequestException e) {
				e.printStackTrace();
				if (!hasLoaded) {
					postEmptyUiMessage(MSG_LOAD_FAILED);
				} else {
					postEmptyUiMessage(-1);
				}
			} finally {
				loading = false;
			}
			break;
		}
		default:
			break;

		}
	}

	@Override
	public void onBitmapLoaded(Bitmap loadedBitmap, String url) {
		// The URL check drops a bitmap for any other address, so only the current user's avatar
		// reaches the header icon.
		if (loadedBitmap != null
				&& url.equals(new StringBuilder().append(userInfo.avatar)
						.append(ShApplication.getImageSuffix()).toString())) {
			userIcon.setImageBitmap(loadedBitmap);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imageLoader != null) {
			imageLoader.release();
		}
		if (listAdapter != null) {
			listAdapter.release();
			listAdapter = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume reloads the ranking unless a request is still running.
		if (canRefresh()) {
			requestRank();
		}
	}

	private boolean canRefresh() {
		return !loading && canRefresh;
	}

	final void requestRank() {
		LogUtil.debug("排行榜单  刷新");
		// Removing queued MSG_LOAD first means repeated calls leave at most one load waiting.
		removeMessages(MSG_LOAD);
		postEmptyMessage(MSG_LOAD);

	}

	@Override
	public void onClick(View v) {
		if (v == headerView) {
			Intent intent = new Intent(RankActivity.this, UserActivity.class);
			// Opens the user's own page with the same "user" extra that list items use.
			intent.putExtra("user", userInfo);
			startActivity(intent);
		}

	}

}
