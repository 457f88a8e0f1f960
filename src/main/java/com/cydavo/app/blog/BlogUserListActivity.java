/*
 * Lists the blog users for the logged-in user and lets the list be narrowed by name. The full list
 * from the API sits in allUsers. Each first load, refresh, local filter or server search result
 * copies the rows to draw into shownUsers, which backs the adapter. Clear, touch, focus,
 * editor-action and text events go to helper listeners that hold this activity, and server search
 * results arrive as message 222 in handleUiMessage. A RESULT_OK return from a user's articles
 * screen clears the search field and reloads the list.
 */
package com.cydavo.app.blog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.cydavo.R;
import com.cydavo.app.base.LoadingActivity;
import com.cydavo.app.entry.BlogUser;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.views.listview.NormalLoadMoreListView;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BlogUserListActivity extends LoadingActivity {

    private BlogUserListAdapter adapter;
    /**
     * Full user list; each non-empty first load and each ok refresh replaces it with the
     * response's list.
     */
    private List allUsers = new CopyOnWriteArrayList();
    /**
     * Scratch list that is rebuilt on every applyFilter call.
     */
    private List searchResults = new CopyOnWriteArrayList();
    /**
     * Stays 0 when no user is logged in.
     */
    private long currentUserId;
    private BlogApi api;
    EditText searchEdit;
    ImageView clearButton;
    /**
     * Passed by updateAdapter to set keyword highlighting; resetFilter clears it.
     */
    boolean searching;
    String keyword;
    NormalLoadMoreListView listView;
    /**
     * The list actually drawn; it is always changed in place, since the adapter was created with
     * this instance.
     */
    List shownUsers = new CopyOnWriteArrayList();

    @Override
    protected void onDataLoaded(BaseResponse result) {
        onInitialResult((BlogUserListResult) result);
    }

    @Override
    protected void onRefreshSuccess(BaseResponse result) {
        onRefreshResult((BlogUserListResult) result);
    }

    @Override
    protected boolean isEmptyData(BaseResponse result) {
        return isEmptyResponse((BlogUserListResult) result);
    }

    @Override
    protected BaseResponse fetchData() throws RequestException {
        return fetchFirstPage();
    }

    @Override
    protected BaseResponse fetchRefreshData() throws RequestException {
        return fetchRefreshPage();
    }

    @Override
    protected View createHeaderView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.include_title_bar, container, false);
    }

    @Override
    protected View createMainView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_blog_user_list, container, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = new BlogApi();
        UserProfile2 loginUser = LoginUserManager.getInstance().getLoginUser();
        if (loginUser != null) {
            currentUserId = loginUser.uid;
        }
        initViews();
        setTitleResId(R.string.famous_management);
        // initViews runs first because the load callbacks write to listView.
        loadData();

    }

    final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the search field's window token, so searchEdit must already be found.
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    private void initViews() {
        searchEdit = (EditText) findView(R.id.search_edit_text);
        clearButton = (ImageView) findView(R.id.search_clear);
        listView = (NormalLoadMoreListView) findView(R.id.user_lv);
        initListeners();

        // The whole user list arrives in a single response, so load-more stays off.
        listView.setLoadMoreEnabled(false);
        PauseOnScrollListener pausePicListener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
        listView.setOnScrollListener(pausePicListener);
        listView.setOnItemClickListener(new BlogUserListItemClickListener(this));
    }

    private void initListeners() {
        clearButton.setOnClickListener(new BlogUserListClearClickListener(this));
        listView.setOnTouchListener(new BlogUserListTouchListener(this));
        searchEdit.setOnFocusChangeListener(new BlogUserListFocusListener(this));
        searchEdit.setOnEditorActionListener(new BlogUserListEditorActionListener(this));
        searchEdit.addTextChangedListener(new BlogUserListTextWatcher(this));
    }

    protected void applyFilter() {
        // keyword must be non-null, since String.contains throws on null; matching is
        // case-sensitive.
        Iterator iter = allUsers.iterator();
        searchResults.clear();
        while (iter.hasNext()) {
            BlogUser user = (BlogUser) iter.next();
            if (user.name.contains(keyword)) {
                if (user.name.startsWith(keyword)) { // 前缀匹配的放在前面
                    // With keyword "an" over Dan, ann, anya: Dan goes to the end, then ann and
                    // anya are each inserted at 0, giving anya, ann, Dan. Prefix matches therefore
                    // lead, in reverse of their source order.
                    searchResults.add(0, user);
                } else {
                    searchResults.add(user);
                }
            }
        }
        shownUsers.clear();
        shownUsers.addAll(searchResults);
        updateAdapter();
        // Jumps to the top so that the first match is visible.
        listView.setSelection(0);
    }

    final void resetFilter() {
        searching = false;
        // allUsers takes whatever list a refresh response holds, so it is checked before copying.
        if (allUsers != null) {
            shownUsers.clear();
            shownUsers.addAll(allUsers);
            updateAdapter();
            listView.setSelection(0);
        }
    }

    @Override
    protected void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            // -1 signals a network failure.
            case -1:
                ToastUtils.showNetworkError(this);
                break;
            // 222 carries a BlogUserListResult in obj. A non-empty list replaces the shown rows;
            // an empty one only shows a tip and keeps the current rows.
            case 222:
                BlogUserListResult obj = (BlogUserListResult) msg.obj;
                if (obj.getBlogUserList() != null && obj.getBlogUserList().size() > 0) {
                    shownUsers.clear();
                    shownUsers.addAll(obj.getBlogUserList());
                    updateAdapter();
                    listView.hideFooter();
                } else {
                    ToastUtils.showTipToast(this, R.string.no_search_result);
                }
                break;
            default:
                break;
        }
    }

    void openUserArticles(long uid) {
        Intent intent = new Intent(this, UserArticlesActivity.class);
        intent.putExtra("blogUserId", uid);
        // Request code 55 is matched in onActivityResult.
        startActivityForResult(intent, 55);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 55 && resultCode == RESULT_OK) {
            // Empties the search field, then reloads the full user list from the API.
            searchEdit.setText("");
            loadData();
        }
    }

    protected BlogUserListResult fetchFirstPage() throws RequestException {
        return api.loadBlogUsers(currentUserId);
    }

    protected boolean isEmptyResponse(BlogUserListResult result) {
        // A null response, a null list or a zero-size list counts as empty.
        return (result == null || result.getBlogUserList() == null || result.getBlogUserList().size() == 0);
    }

    protected void onInitialResult(BlogUserListResult listResponseResult) {
        if (!isEmptyResponse(listResponseResult)) {
            // allUsers becomes the response's own list while shownUsers gets a copy, so filtering
            // never writes to allUsers.
            allUsers = listResponseResult.getBlogUserList();
            shownUsers.clear();
            shownUsers.addAll(allUsers);
            updateAdapter();
            // There is no paging here, so the footer is hidden.
            listView.hideFooter();
        }
    }

    protected BlogUserListResult fetchRefreshPage() throws RequestException {
        return api.loadBlogUsers(currentUserId);
    }

    protected void onRefreshResult(BlogUserListResult listResponseResult) {
        // Unlike the first load, an ok response with an empty list still replaces allUsers.
        if (listResponseResult != null && listResponseResult.isOk()) {
            allUsers = listResponseResult.getBlogUserList();
            // Any change in the users redraws the list, even when the count stays the same.
            if (!shownUsers.equals(allUsers)) {
                // A changed list replaces the rows even while a filter is applied, and searching
                // and keyword stay as they were.
                shownUsers.clear();
                shownUsers.addAll(allUsers);
                updateAdapter();
                listView.hideFooter();
            }
        }
    }

    @Override
    protected void onRefreshError() {
        super.onRefreshError();
    }

    private void updateAdapter() {
        if (adapter == null) {
            // On first creation no search highlight is set; later calls pass searching and keyword
            // before redrawing.
            adapter = new BlogUserListAdapter(this, shownUsers);
            listView.setAdapter(adapter);
        } else {
            adapter.setSearchHighlight(searching, keyword);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void finish() {
        // Hides the soft keyboard before the window closes.
        hideKeyboard();
        super.finish();
    }
}
