/*
 * Shows a list of users from a FollowUserListResponse and narrows it by a search keyword.
 * showUsers copies the response entries into matchedUsers, sorts them with FollowUserComparator,
 * and backs the adapter with a separate displayedUsers list. A search runs as background message
 * 137, which strips highlight tags and calls the subclass filterUsers on matchedUsers under
 * usersLock, then posts 138 on success or 139 otherwise. On the UI side the result replaces
 * displayedUsers and matches are wrapped in font tags. Both lists hold the same FollowInfo
 * objects, so name changes made by highlighting appear in each.
 */
package com.cydavo.app.user;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.cydavo.R;
import com.cydavo.app.api.model.FollowUserListResponse;
import com.cydavo.app.base.LoadingActivity;
import com.cydavo.app.entry.FollowInfo;
import com.cydavo.common.http.BaseResponse;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 基类
 */
public abstract class BaseFollowUserListActivity extends LoadingActivity
		implements View.OnClickListener {
	EditText searchEdit;
	ImageView clearButton;
	/**
	 * Set while a background filter runs and cleared when its UI message, 138 or 139, is handled.
	 */
	boolean searching = false;
	String keyword;
	private ListView userList;
	/**
	 * Backing list of the adapter; showUsers starts it as a copy of matchedUsers, and each filter
	 * result then replaces its contents in place.
	 */
	List displayedUsers;
	private FollowUserListAdapter adapter;
	/**
	 * Full sorted list from the last non-empty response; null until then, which makes refreshList
	 * do nothing.
	 */
	private List matchedUsers;
	/**
	 * Stays true until the first filter result is handled, and while it is true clearHighlight
	 * leaves names untouched.
	 */
	private boolean loading = true;
	private Comparator comparator = new FollowUserComparator(this);
	/**
	 * Guards the shared user lists and their names between the UI and background threads.
	 */
	private final Object usersLock = new Object();

	@Override
	protected void onDataLoaded(BaseResponse result) {
		showUsers((FollowUserListResponse) result);

	}

	@Override
	protected boolean isEmptyData(BaseResponse data) {
		return isEmpty((FollowUserListResponse) data);
	}

	@Override
	protected View createHeaderView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.include_title_bar, container, false);
	}

	@Override
	protected View createMainView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_follow_user_list, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		setNeedsReload(true);
	}

	private void initViews() {
		searchEdit = (EditText) this.findViewById(R.id.search_edit_text);
		userList = (ListView) this.findViewById(R.id.user_list);
		userList.setDivider(null);
		clearButton = (ImageView) this.findViewById(R.id.search_clear);
		clearButton.setOnClickListener(this);
		userList.setOnScrollListener(new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(com.nostra13.universalimageloader.core.ImageLoader
				.getInstance(), false, true, new FollowUserScrollListener(this)));
		userList.setOnItemClickListener(new FollowUserItemClickListener(this));
		searchEdit
				.setOnEditorActionListener(new FollowUserSearchActionListener(
						this));
		searchEdit.addTextChangedListener(new FollowUserSearchTextWatcher(this));
	}

	final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
	}

	/**
	 * Restores the full list: tags are first stripped from the shown names, then displayedUsers is
	 * refilled from matchedUsers and the adapter is told.
	 */
	final void refreshList() {
		synchronized (usersLock) {
			clearHighlight();
			if (matchedUsers != null) {
				displayedUsers.clear();
				displayedUsers.addAll(matchedUsers);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * @return true if there is no user info to show.
	 */
	protected boolean isEmpty(FollowUserListResponse data) {
		// A null response, a null array and a zero-length array all count as empty.
		if (data == null || data.getFollowUsers() == null
				|| data.getFollowUsers().length == 0) {
			return true;
		}
		return false;
	}

	protected void showUsers(FollowUserListResponse data) {
		// On an empty response the earlier lists and adapter are left as they were.
		if (isEmpty(data)) {
			return;
		}

		matchedUsers = new ArrayList();
		for (FollowInfo userInfo : data.getFollowUsers()) {
			matchedUsers.add(userInfo);
		}

		Collections.sort(matchedUsers, comparator);

		// A new list and a new adapter are made on each call, so the adapter never shares its list
		// with matchedUsers.
		displayedUsers = new ArrayList();
		displayedUsers.addAll(matchedUsers);

		adapter = new FollowUserListAdapter(this, displayedUsers);
		userList.setAdapter(adapter);
	}

	/**
	 * Filters the users by the current keyword in the background thread.
	 */
	@Override
	protected void handleBackgroundMessage(Message message) {
		switch (message.what) {
		case 137: {
			searching = true;
			FollowUserListResponse result;
			synchronized (usersLock) {
				// Names must lose earlier font tags before filtering, or the tag text itself could
				// match the keyword.
				clearHighlight();
				result = filterUsers(matchedUsers, keyword);
			}
			if (result.isOk()) {
				sendUiMessage(138, result);
			} else {
				sendUiMessage(139, result);
			}
		}
			break;
		default:
			super.handleBackgroundMessage(message);
		}
	}

	/**
	 * Shows the filtered users with the keyword highlighted.
	 */
	@Override
	protected void handleUiMessage(Message message) {
		switch (message.what) {
		case 138: {
			// If the search box was emptied while the filter ran, the full list is restored and
			// this result is dropped.
			if (applyLocalFilter()) {
				loading = false;
				searching = false;
				return;
			}
			FollowUserListResponse result = (FollowUserListResponse) message.obj;
			synchronized (usersLock) {
				displayedUsers.clear();
				if (!isEmpty(result)) {
					for (FollowInfo info : result.getFollowUsers()) {
						displayedUsers.add(info);
					}
					// Runs only on a non-empty result; an empty one leaves the shown list cleared.
					highlightKeyword();
				}
			}
			adapter.notifyDataSetChanged();
			loading = false;
			searching = false;
		}
			break;
		case 139: {
			searching = false;
		}
			break;

		default:
			super.handleUiMessage(message);
		}
	}

	/**
	 * @return {@code true} if the filter has been handled.
	 */
	private boolean applyLocalFilter() {
		boolean filterApplied = false;
		if (TextFormatUtils.isBlank(searchEdit.getText().toString())) {
			refreshList();
			filterApplied = true;
		}
		return filterApplied;
	}

	/**
	 * Implement this method to filter users in background thread.
	 */
	protected abstract FollowUserListResponse filterUsers(List source,
			String keyword);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_clear:
			searchEdit.setText("");
			keyword = "";
			refreshList();
			break;
		default:
			break;
		}
	}

	protected void highlightKeyword() {
		if (displayedUsers != null) {
			for (FollowInfo info : (List<FollowInfo>) displayedUsers) {
				// Pattern.quote makes regex characters in the keyword literal, (?i) matches any
				// case, and $1 keeps the name's own case: for keyword "an", "Ann" becomes "<font
				// color=\"#56aced\">An</font>n". A null keyword is searched for as the text
				// "null".
				info.name = info.name.replaceAll("((?i)" + Pattern.quote(String.valueOf(keyword)) + ")",
						"<font color=\"#56aced\">$1</font>");
			}
		}
	}

	protected void clearHighlight() {
		if (!loading && displayedUsers != null) {
			for (FollowInfo info : (List<FollowInfo>) displayedUsers) {
				// The lazy pattern removes each tag separately, so "<font
				// color=\"#56aced\">An</font>n" goes back to "Ann".
				info.name = info.name.replaceAll("<.+?>", "");
			}
		}
	}

}
