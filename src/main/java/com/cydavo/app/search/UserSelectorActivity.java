package com.cydavo.app.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.cydavo.R;
import com.cydavo.app.base.LoadingActivity;
import com.cydavo.app.entry.FollowInfo;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.entry.UserProfile3;
import com.cydavo.app.main.ShApplication;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.utils.CardPaddingUtils;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.views.AlphabetBar;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

public class UserSelectorActivity extends LoadingActivity implements View.OnClickListener {

	/**
	 * UserTextWatcher and UserEditorActionListener post this code as the literal 197, so a change
	 * here must be made there as well.
	 */
	private static final int MSG_USER_SEARCH = 197;
	private static final int MSG_USER_SEARCH_RESULT = 198;

	/**
	 * Posted 500 ms after results are shown; only then does the alphabet bar get its listeners.
	 */
	private static final int MSG_UPDATE_ALPHAMARKER = 202;

    EditText searchEdit;
    ImageView clearButton;
	ListView resultListView;
    TextView alphabetTip;
	AlphabetBar alphabetBar;
    /**
     * UserTextWatcher sets this to the trimmed text and UserEditorActionListener to the raw text.
     * filterUsers and UserNameComparator read it.
     */
    String keyword;
	UserAdapter adapter;
	
	Map letterGroups;
	/**
	 * The full list of header and user rows, copied once per load. Because it is a copy, clearing
	 * displayItems during filtering leaves it whole, but it holds the same ListItem objects.
	 */
	List flatItems;
    /**
     * UserAdapter receives this list object itself, and filterUsers clears and refills it in
     * place.
     */
    private List displayItems;
	
	/**
	 * UserTextWatcher sets this false while the box has text, and AlphabetScrollListener shows the
	 * bar again only when it is true.
	 */
	boolean notSearching = true;
	/**
	 * AlphabetScrollListener updates this when the bar's height shrinks or grows by more than
	 * 100px. Clearing the search reshows the bar only if it is true.
	 */
	boolean alphabetBarVisible = true;
	
    private View clearSearchHistoryView;
	
	/**
	 * The comparator reads keyword at compare time, so it always sorts by the current filter.
	 */
	private final Comparator nameComparator = new UserNameComparator(this);
	
	private UserProfile2 userManager;
	
	/**
	 * type 0 is a letter header whose value is a Character, and type 1 is a user row whose value
	 * is a FollowInfo. The adapter uses type directly as the view type, so it must stay 0 or 1.
	 */
	class ListItem {
		int type;
		Object value;

		private ListItem() {
		}
	}
	
	/**
	 * users keeps load order within the letter. position is the index of the group's header row in
	 * the full flattened list, which AlphabetSectionListener passes to setSelection.
	 */
	class LetterGroup {
		List users = new ArrayList();
		int position;

		private LetterGroup() {
		}
	}

    /**
     * Gives the title bar a fixed height of title_bar_height instead of the inflated layout's own
     * size.
     */
    @Override
    protected View createHeaderView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        View headerView = inflater.inflate(R.layout.include_title_bar_3, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.title_bar_height));
        headerView.setLayoutParams(layoutParams);
        return headerView;
    }

    @Override
    protected View createMainView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_user_selector, null);
    }
	
	/**
	 * Views are looked up before anything else uses them. The login user is stored before
	 * setNeedsReload because loadFollowUsers reads its uid. The keyboard is toggled 600 ms later.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleResId(R.string.follow_users);
		initViews();
		userManager = LoginUserManager.getInstance().getLoginUser();
        setNeedsReload(true);
		showKeyboardDelayed(true);
	}
	
	/**
	 * Wires the search box to UserEditorActionListener and UserTextWatcher, and the clear button
	 * to this activity's onClick.
	 */
	private void initViews() {
		searchEdit = (EditText) findViewById(R.id.search_edit_text);
        clearButton = (ImageView) findViewById(R.id.search_clear);
		resultListView = (ListView) findViewById(R.id.search_result_listview);
		alphabetBar = (AlphabetBar) findView(R.id.alphabet_bar);
		resultListView.setDivider(null);
        alphabetTip = (TextView) findView(R.id.alphabet_tip);

        clearSearchHistoryView = LayoutInflater.from(this).inflate(R.layout.layout_clear_search_history, null);

        clearButton.setOnClickListener(this);
        clearSearchHistoryView.setOnClickListener(this);

		searchEdit.setOnEditorActionListener(new UserEditorActionListener(this));
		searchEdit.addTextChangedListener(new UserTextWatcher(this));
		// PauseOnScrollListener, with pause-on-scroll off and pause-on-fling on, stops image
		// loading only during flings and forwards events to UserScrollListener.
		resultListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, new UserScrollListener(this)));
	}
	
	/**
	 * The Handler posts on the calling thread's looper, so SoftInputRunnable runs 600 ms later on
	 * that same thread.
	 */
	private void showKeyboardDelayed(boolean show) {
		new Handler().postDelayed(new SoftInputRunnable(this, show), 600);
	}
	
	/**
	 * Uses the search box's window token, so it works only while searchEdit is attached to a
	 * window.
	 */
	final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
	}
	
    protected SearchResult loadFollowUsers() throws RequestException {
        SearchResult r = new SearchService().loadFollowUsers(userManager.uid);
		List users = r.getFollowUsers();
		if(users == null || users.isEmpty()) {
			return r;
		}
		
		// Users whose name is blank or doesn't start with A-Z share the last group, shown as "#"
		letterGroups = new TreeMap();
		for(Iterator i = users.iterator(); i.hasNext();) {
			FollowInfo user = (FollowInfo) i.next();
			if(TextFormatUtils.isBlank(user.name)) {
				addToGroup(letterGroups, '\uffff', user);
				continue;
			}
			Character initialChar = Character.valueOf(TextFormatUtils.toUpperInitial(user.name.charAt(0)));
			if('A' <= initialChar.charValue() && initialChar.charValue() <= 'Z') {
				addToGroup(letterGroups, initialChar.charValue(), user);
			} else {
				addToGroup(letterGroups, '\uffff', user);
			}
		}
		
		displayItems = new ArrayList();
		int position = 0;
		for (Iterator i = letterGroups.entrySet().iterator(); i.hasNext();) {
			java.util.Map.Entry e = (java.util.Map.Entry) i.next();
			ListItem letterItem = new ListItem();
			letterItem.type = 0;
			letterItem.value = e.getKey();
            displayItems.add(letterItem);
			LetterGroup letterGroup = (LetterGroup) e.getValue();
			// The header takes this index, and each user row below it advances the counter by one.
			letterGroup.position = position++;
			List userList = letterGroup.users;
			for(Iterator j = userList.iterator(); j.hasNext();) {
				FollowInfo followInfo = (FollowInfo) j.next();
				ListItem item = new ListItem();
				item.type = 1;
				item.value = followInfo;
                displayItems.add(item);
				position++;
			}
		}
		
		// The copy keeps the full list intact while filterUsers empties and refills displayItems.
		flatItems = new ArrayList();
		flatItems.addAll(displayItems);
		return r;
    }

	/**
	 * Both callers pass letterGroups, so the lookup in map and the put into letterGroups use the
	 * same TreeMap and no group is created twice.
	 */
	private void addToGroup(Map map, char initial, FollowInfo followInfo) {
		LetterGroup group = (LetterGroup) map.get(Character.valueOf(initial));
		if(group == null) {
			group = new LetterGroup();
			letterGroups.put(Character.valueOf(initial), group);
		}
		List users = group.users;
		users.add(followInfo);
	}

    @Override
    protected void handleBackgroundMessage(Message msg) {
        switch(msg.what) {
        case MSG_USER_SEARCH:
            // Filtering happens on the UI thread, where the adapter reads displayItems and the
            // names. The list is handed to the adapter there, through the UI message.
            sendEmptyUiMessage(MSG_USER_SEARCH_RESULT);
            break;
        default:
            super.handleBackgroundMessage(msg);
            break;
        }
    }

    @Override
    protected void handleUiMessage(Message msg) {
        switch(msg.what) {
            case MSG_USER_SEARCH_RESULT:
                // filterUsers refills displayItems, and the adapter is then pointed back at it,
                // since UserTextWatcher may have switched it to flatItems.
                filterUsers(keyword);
                adapter.setItems(displayItems);
                break;
            // Listeners are attached only after results are shown, so letterGroups is already
            // built when a letter can be selected.
            case MSG_UPDATE_ALPHAMARKER:
                alphabetBar.setVisibility(View.VISIBLE);
                alphabetBar.setOnLetterListener(new AlphabetSectionListener(this));
                alphabetBar.setOnSizeChangeListener(new AlphabetScrollListener(this));
                break;
            default:
                super.handleUiMessage(msg);
                break;
        }
    }
	
	/**
	 * Returns early before any data is loaded. Tags left by the previous filter are stripped
	 * first, so tag text never takes part in the match. Only user rows whose name contains the
	 * token, ignoring case, are kept, without headers. Each match is wrapped in a font tag with
	 * the original case preserved. Example: token "an" turns "Anna" into <font
	 * color="#56aced">An</font>na, which Html.fromHtml later renders colored.
	 */
	private void filterUsers(String tokenName) {
		if(flatItems == null || flatItems.isEmpty())
			return;
		
		clearHighlight();
		displayItems.clear();
		for(Iterator i = flatItems.iterator(); i.hasNext();) {
			ListItem item = (ListItem) i.next();
			if(item.type == 1 && (item.value instanceof FollowInfo)) {
				FollowInfo user = (FollowInfo) item.value;
				if(user.name != null && user.name.toLowerCase().contains(tokenName.toLowerCase())) {
					// Pattern.quote makes regex characters in the token match literally, and (?i)
					// makes the replaceAll ignore case as the contains test does.
					user.name = user.name.replaceAll((new StringBuilder("((?i)")).append(Pattern.quote(tokenName)).append(")").toString(), "<font color=\"#56aced\">$1</font>");
                    displayItems.add(item);
				}
			}
		}

		// Sorting happens after highlighting, so UserNameComparator compares the tagged names.
		Collections.sort(displayItems, nameComparator);
	}
	
	/**
	 * Removes every <...> run, matched lazily one tag at a time, from the names in displayItems,
	 * which are the only rows the last filter tagged. UserTextWatcher calls it before it shows
	 * flatItems again.
	 */
	final void clearHighlight() {
		if(displayItems == null || displayItems.isEmpty()) {
			return;
		}
		
		List result = displayItems;
		for(Iterator i = result.iterator(); i.hasNext();) {
			ListItem item = (ListItem) i.next();
			if(item.value instanceof FollowInfo) {
				FollowInfo followInfo = (FollowInfo) item.value;
				followInfo.name = followInfo.name == null ? null : followInfo.name.replaceAll("<.+?>", "");
			}
		}
	}

	@Override
	protected boolean isEmptyData(BaseResponse data) {
		return isEmptyResult((SearchResult) data);
	}

	@Override
	protected void onDataLoaded(BaseResponse data) {
		showResult((SearchResult) data);
	}

	/**
	 * LoadingActivity hooks: fetchData loads and groups, isEmptyData uses the same test as
	 * showResult, and onDataLoaded binds the rows.
	 */
	@Override
	protected BaseResponse fetchData() throws RequestException {
		return loadFollowUsers();
	}
	
    protected boolean isEmptyResult(SearchResult result) {
        return result == null || result.getFollowUsers() == null
                || result.getFollowUsers().isEmpty();
	}
	
    /**
     * The adapter is bound to the displayItems object itself, so later in-place changes show up
     * when setItems calls notifyDataSetChanged.
     */
    protected void showResult(SearchResult result) {
        if(isEmptyResult(result)) {
            return;
        }
        adapter = new UserAdapter(this, displayItems);
		resultListView.setAdapter(adapter);
		sendEmptyUiMessageDelayed(MSG_UPDATE_ALPHAMARKER, 500);
	}

    /**
     * Emptying the text makes UserTextWatcher restore the full list. The bar is shown again only
     * if its size listener has not marked it hidden.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.search_clear:
                searchEdit.setText("");
                if (alphabetBarVisible) {
                    alphabetBar.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
	
	/**
	 * Renders header rows as letter titles and user rows as cards. Its items are either
	 * displayItems or flatItems, depending on whether a filter is active.
	 */
	class UserAdapter extends BaseAdapter {

		Context context;
		int fontSize, subColor;
        DisplayImageOptions imageOptions;
        List items;
		
		UserAdapter(Context context, List items) {
			this.context = context;
			this.items = items;
			subColor = context.getResources().getColor(R.color.font_sub_color);
			fontSize = context.getResources().getDimensionPixelSize(R.dimen.font_44);
            imageOptions = ImageLoaderUtils.createRoundedOptions(R.drawable.user_avatar_default,
            		context.getResources().getDimensionPixelSize(R.dimen.avatar_img_round));
		}

        public void setItems(List items) {
            this.items = items;
            notifyDataSetChanged();
        }

		public int getCount() {
			return items == null ? 0 : items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}
		
		/**
		 * ListItem.type doubles as the view type, which keeps recycled views matched to their row
		 * kind among the two that getViewTypeCount reports.
		 */
		public int getItemViewType(int position) {
			ListItem item = (ListItem) items.get(position);
			return item.type;
		}
		
		public int getViewTypeCount() {
			return 2;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			int type = getItemViewType(position);
			ListItem item = (ListItem) items.get(position);
			if(type == 0) {
				TextView categoryView;
				if(convertView == null) {
					categoryView = (TextView) View.inflate(context, R.layout.item_letter_title, null);
					v = categoryView;
				} else {
					categoryView = (TextView) convertView;
					v = convertView;
				}
				
				Character initial = (Character) item.value;
				if(initial.charValue() == '\uffff')
					categoryView.setText("#");
				else
					categoryView.setText(String.valueOf(initial));
			} else if(type == 1) {
				return bindUserView(convertView, position, (FollowInfo) item.value);
			}
			return v;
		}
		
		/**
		 * A new row stores its holder as the default tag and its click listener under the key
		 * convertView.getId(). Recycled rows reuse both, and the listener is pointed at the
		 * current follower on every bind.
		 */
		private View bindUserView(View convertView, int position, FollowInfo follower) {
			UserItemViewHolder holder;
			SelectClickListener clickListener;
			if(convertView == null) {
				holder = new UserItemViewHolder();
				convertView = View.inflate(context, R.layout.listitem_followlist_user, null);
				holder.avatarView = (ImageView) convertView.findViewById(R.id.follow_list_item_user_icon);
				holder.genderView = (ImageView) convertView.findViewById(R.id.follow_list_item_user_gender);
				holder.nameView = (TextView) convertView.findViewById(R.id.follow_list_item_user_name_tv);
				holder.roiView = (TextView) convertView.findViewById(R.id.follow_list_item_roi_all_tv);
				holder.followView = (ImageView) convertView.findViewById(R.id.follow_list_item_follow_iv);
				holder.cardLayout = (LinearLayout) convertView.findViewById(R.id.follow_list_item_card_background_ll);
				clickListener = new SelectClickListener();
				convertView.setOnClickListener(clickListener);
				convertView.setTag(convertView.getId(), clickListener);
				convertView.setTag(holder);
			} else {
				holder = (UserItemViewHolder) convertView.getTag();
				clickListener = (SelectClickListener) convertView.getTag(convertView.getId());
			}

			clickListener.setUser(follower);
			// The card background is picked from the row's position among getCount() rows.
			CardPaddingUtils.applyCardBackgroundWith2x(holder.cardLayout, position, getCount(), false, true);

			loadAvatar(position, holder.avatarView, follower);
			// fromHtml renders the highlight tag that filterUsers wrote into the name.
			holder.nameView.setText(Html.fromHtml(follower.name));
			holder.roiView.setText(TextFormatUtils.formatSignedPercentRaw(follower.roiAll));
			StockViews.setChangeTextColor(holder.roiView, follower.roiAll);
			int gender = follower.gender;
			// A gender of 1 gets the male icon, and any other value gets the female icon.
			if(gender == 1) {
				holder.genderView.setImageResource(R.drawable.ic_male);
			} else {
                holder.genderView.setImageResource(R.drawable.ic_female);
			}
			
			holder.followView.setVisibility(View.GONE);
			return convertView;
		}
		
		private void loadAvatar(int position, ImageView v, UserProfile3 user) {
			ImageLoaderUtils.displayImage(v, (new StringBuilder(String.valueOf(user.picture))).append(ShApplication.getAvatarUrlParams()).toString(), imageOptions, null);
		}
		
		class SelectClickListener implements View.OnClickListener {

			FollowInfo user;

            void setUser(FollowInfo followInfo) {
				this.user = followInfo;
			}

			@Override
			public void onClick(View v) {
                Intent intent = new Intent();
                String userName = String.format("@%s ", user.name.replaceAll("<.+?>", ""));
                intent.putExtra("selected_data", userName);
                setResult(RESULT_OK, intent);
                Analytics.onEvent(UserSelectorActivity.this, "at_user");
                UserSelectorActivity.this.finish();
			}
		}

        class UserItemViewHolder {
            ImageView avatarView;
            ImageView genderView;
            TextView nameView;
            TextView roiView;
            ImageView followView;
            View cardLayout;
        }
    }
	
}
