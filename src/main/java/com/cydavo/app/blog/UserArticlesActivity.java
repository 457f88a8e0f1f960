/*
 * Shows one blog author's profile header and paged article list, and toggles subscription to that
 * author. LoadingActivity's hooks route to the methods here: first load and refresh fetch the
 * author's home via loadBlogHome, load-more fetches later pages, and each result fills the shared
 * articles list behind a lazily built BlogListAdapter. Subscribing goes out as background message
 * 223 and returns as UI message 224, 225 or -1. Read article ids come from ReadCacheManager's
 * static set, are highlighted on resume and saved under 'readed_blogs' on stop.
 */
package com.cydavo.app.blog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.cydavo.R;
import com.cydavo.app.base.LoadingActivity;
import com.cydavo.app.entry.BlogUser;
import com.cydavo.app.entry.NewsItem2;
import com.cydavo.app.utils.CacheManager;
import com.cydavo.app.utils.DateUtils;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.listview.PullLoadMoreNormalListView;
import com.cydavo.app.views.listview.SwipeListView;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class UserArticlesActivity extends LoadingActivity {

    private BlogApi dataModel;
    private BlogListAdapter adapter;
    /**
     * Author id from the 'blogUserId' extra; 0 when the extra is absent.
     */
    private long blogUserId = 0;
    /**
     * Last page requested; reset to 1 on each first-page load and raised before every load-more
     * request.
     */
    private int page = 1;
    private TextView userSignView;
    /**
     * Backing list handed to BlogListAdapter and read by UserArticleClickListener; the code only
     * changes it in place, clearing and adding items.
     */
    List articles;
    private TextView userBlogNumView;
    private DisplayImageOptions avatarOptions;
    private ImageView userPhotoView;
    private TextView subscribeView;
    // 是否已经订阅
    boolean subscribed;
    // 订阅状态是否已更新
    private boolean resultChanged;

    private PullLoadMoreNormalListView listView;

    private SwipeListView articleListView;

    private String lastUpdateText;
    
    private View.OnClickListener titleRightClickListener = new UserArticlesClickListener(this);

    /**
     * The overrides below only cast the BaseResponse to BlogHomeResult and pass it to the matching
     * page method.
     */
    @Override
    protected void onDataLoaded(BaseResponse result) {
        onRefreshLoaded((BlogHomeResult) result);
    }

    @Override
    protected void onRefreshSuccess(BaseResponse result) {
        onFirstPageLoaded((BlogHomeResult) result);
    }

    @Override
    protected void onLoadMoreSuccess(BaseResponse result) {
        onNextPageLoaded((BlogHomeResult) result);
    }

    @Override
    protected boolean isEmptyData(BaseResponse result) {
        return isEmptyResult((BlogHomeResult) result);
    }

    @Override
    protected BaseResponse fetchData() throws RequestException {
        return loadFirstPage();
    }

    @Override
    protected BaseResponse fetchRefreshData() throws RequestException {
        return loadRefreshPage();
    }

    @Override
    protected BaseResponse fetchMoreData() throws RequestException {
        return loadNextPage();
    }

    @Override
    protected View createHeaderView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.include_title_bar_3, viewGroup, false);
    }

    @Override
    protected View createMainView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The pull-to-refresh wrapper is the main view, while its inner SwipeListView receives the
        // header row and the adapter.
        listView = new PullLoadMoreNormalListView(this);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        articleListView = (SwipeListView)listView.getRefreshableView();
        listView.setOnItemClickListener(new UserArticleClickListener(this));
        listView.setOnRefreshListener(new UserArticlesRefreshListener(this));
        listView.setOnLoadMoreListener(new UserArticlesLoadMoreListener(this));
        // Universal Image Loader keeps loading images during a normal scroll and pauses them only
        // while the list flings.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        return listView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        blogUserId = getIntent().getLongExtra("blogUserId", 0);

        dataModel = new BlogApi();
        
        articles = new ArrayList();

        avatarOptions = ImageLoaderUtils.getRoundedDisplayOptions(R.drawable.user_avatar_default_large,
                getResources().getDimensionPixelSize(R.dimen.avatar_img_round));

        initHeaderView();
        
        loadData();
        
        // This is the same static set ReadCacheManager holds, so ids added here or elsewhere are
        // shared.
        readBlogIds = ReadCacheManager.getReadedBlogs(this);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the read ids so articles opened from this list show as read when the user
        // comes back.
        if (adapter != null && readBlogIds != null) {
            adapter.setHighlightedIds(readBlogIds);
            adapter.notifyDataSetChanged();
        }
    }
    
    HashSet readBlogIds;
    
    @Override
    public void onStop() {
        super.onStop();
        // Persists the read ids under 'readed_blogs', the key ReadCacheManager.getReadedBlogs
        // loads on its first call in a process.
        CacheManager.saveObject(this, readBlogIds, "readed_blogs");
    }
    
    @Override
    public void finish() {
        // RESULT_OK is returned only when the author ends up unsubscribed; an author bound with
        // focus '1' and then unsubscribed via message 224 gives subscribed false and resultChanged
        // true. Because binding also sets resultChanged, an author loaded as not subscribed yields
        // RESULT_OK too.
        if (!subscribed && resultChanged) {
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void initHeaderView() {
        View headerView = View.inflate(this, R.layout.header_author_news_list, null);
        userPhotoView = (ImageView) ViewInjector2.findView(headerView, R.id.blog_user_photo_iv);
        userSignView = (TextView) ViewInjector2.findView(headerView, R.id.blog_user_sign_tv);
        userBlogNumView = (TextView) ViewInjector2.findView(headerView, R.id.user_blog_num);
        // Needs articleListView from createMainView to be set already; the author header becomes a
        // list header row.
        articleListView.addHeaderView(headerView);
        subscribeView = (TextView) findView(R.id.title_bar_right_tv);
        subscribeView.setText("");
        subscribeView.setOnClickListener(titleRightClickListener);
    }

    /**
     * First load and refresh both fetch the author's home, which carries the user info and the
     * first page of articles.
     */
    protected BlogHomeResult loadFirstPage() throws RequestException {
        return dataModel.loadBlogHome(blogUserId);
    }

    protected BlogHomeResult loadRefreshPage() throws RequestException {
        return dataModel.loadBlogHome(blogUserId);
    }

    protected void onFirstPageLoaded(BlogHomeResult result) {
        page = 1;
        // A first page of at least 10 articles enables load more; fewer, or a null result,
        // disables it.
        if (result != null && result.articles != null && result.articles.length >= 10) {
            listView.setLoadMoreEnabled(true);
        } else {
            listView.setLoadMoreEnabled(false);
        }
        
        if (result != null && result.articles != null) {
            bindUserInfo(result.userInfo);
            updateArticles(result.articles);
        }

        // The last-updated label takes the current time through the last_update format string,
        // even when the result was null.
        lastUpdateText = DateUtils.getCurrentTime();
        lastUpdateText = String.format(getString(R.string.last_update), lastUpdateText);
        listView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdateText);

        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
    }

    @Override
    protected void onRefreshError() {
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
    }

    protected BlogHomeResult loadNextPage() throws RequestException {
        // page is raised before the request, so from page 1 this asks for page 2; onLoadMoreError
        // lowers it again so a retry requests the same page.
        page++;
        return dataModel.loadBlogHomePage(blogUserId, page);
    }

    protected void onNextPageLoaded(BlogHomeResult result) {
        // An empty or missing page turns load more off; a page of exactly 10 turns it on, and a
        // non-empty page of another size leaves the flag as it was.
        if (result == null || result.articles == null || result.articles.length == 0) {
            listView.setLoadMoreEnabled(false);
        } else {
            for (NewsItem2 news : result.articles) {
                articles.add(news);
            }
            adapter.notifyDataSetChanged();
            if (result.articles.length == 10) {
                listView.setLoadMoreEnabled(true);
            }
        }
        // Both outcomes end by resetting the load-more footer and marking it idle, as
        // onLoadMoreError does.
        listView.resetLoadMore();
        listView.setLoadMoreIdle(true);
    }

    @Override
    protected void onLoadMoreError() {
        page--;
        listView.resetLoadMore();
        listView.setLoadMoreIdle(true);
    }

    protected boolean isEmptyResult(BlogHomeResult result) {
        // Only a missing result or missing user info counts as empty; a profile with no articles
        // is still shown.
        return result == null || result.userInfo == null;
    }

    protected void onRefreshLoaded(BlogHomeResult result) {
        // Unlike onFirstPageLoaded, this neither resets page nor updates the last-updated label or
        // refresh indicator.
        bindUserInfo(result.userInfo);
        updateArticles(result.articles);
        if (result.articles != null && result.articles.length >= 10) {
            listView.setLoadMoreEnabled(true);
        } else {
            listView.setLoadMoreEnabled(false);
        }
    }

    private void bindUserInfo(BlogUser blogUser) {
        if (blogUser != null) {
            userBlogNumView.setText(String.format(getString(R.string.total_amount), blogUser.count));
            setTitleText(blogUser.name);
            // The author counts as subscribed only when focus is the string '1'.
            setSubscribedState("1".equals(blogUser.focus));
            userSignView.setText(blogUser.sign);
            // A blank avatar url skips loading, leaving whatever image the view already shows.
            if (!TextFormatUtils.isBlank(blogUser.avatar)) {
                ImageLoaderUtils.displayImage(userPhotoView, blogUser.avatar, avatarOptions, null);
            }
        }
    }

    private void setSubscribedState(boolean subscribed) {
        subscribeView.setText(subscribed ? R.string.subscribed : R.string.subscribe);
        this.subscribed = subscribed;
        resultChanged = true;
    }

    private void updateArticles(NewsItem2[] items) {
        // An empty or null array keeps the current articles instead of clearing them.
        if (items != null && items.length > 0) {
            articles.clear();
            articles.addAll(Arrays.asList(items));
            if (items != null) {
                // The adapter is created on the first non-empty page and later only refreshed;
                // both paths pass readBlogIds for highlighting.
                if (adapter == null) {
                    adapter = new BlogListAdapter(this, articles);
                    adapter.setHighlightedIds(readBlogIds);
                    articleListView.setAdapter(adapter);
                } else {
                    adapter.setHighlightedIds(readBlogIds);
                    adapter.notifyDataSetChanged();
                }
            }

        }
    }

    final void showCancelSubscribeDialog() {
        // Confirming the dialog runs SubscribeClickListener, which starts the toggle request.
        ToastUtils.showConfirmDialog(this, getString(R.string.cancel_subscribed), new SubscribeClickListener(this), false);
    }

    @Override
    protected void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        BaseResponse response;
        switch (msg.what) {
            case 223:
                try {
                    // Asks for the opposite of the current state; an ok response maps to 224, any
                    // other to 225, and a RequestException to -1.
                    response = dataModel.followUser(!subscribed, blogUserId);
                    sendEmptyUiMessage(response.isOk() ? 224 : 225);
                } catch (RequestException e) {
                    e.printStackTrace();
                    sendEmptyUiMessage(-1);
                }
                break;
        }
    }
    
    @Override
    protected void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        // The loading dialog is hidden for every UI message this activity receives, whatever its
        // code.
        hideCancelableLoadingDialog();
        switch (msg.what) {
            case 225:
            case -1:
                ToastUtils.showErrorToast(this);
                break;
            case 224:
                // Flips the state only after an ok response, which also marks resultChanged for
                // finish.
                setSubscribedState(!subscribed);
                break;
        }
    }

}
