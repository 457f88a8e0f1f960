/*
 * Shows one news item: it fetches the item's detail, passes the item's URL to loadUrl, fills a
 * header with the author and related stocks, and lists the item's comments with paging. fetchData
 * gets the detail and fetchMoreData gets later comment pages; onDataLoaded binds the first batch
 * and onLoadMoreSuccess appends the rest. The shared page counter, comment total and reviews list
 * decide when paging stops. Subscribing to the author runs as a background message followed by a
 * UI message, guarded by the submitting flag, and each change in the author's state is returned to
 * the caller through setResult.
 */
package com.cydavo.app.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cydavo.R;
import com.cydavo.app.request.ArticleStatus;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.api.model.InfoDetailResponse;
import com.cydavo.app.base.BaseArticleActivity;
import com.cydavo.app.entry.news.AuthorInfo;
import com.cydavo.app.entry.news.CommentItem;
import com.cydavo.app.entry.news.CommentRequest;
import com.cydavo.app.entry.news.NewsItem;
import com.cydavo.app.main.ShApplication;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.DateUtils;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.LoginChecker;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.utils.ViewInjector;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.BaseListAdapter;
import com.cydavo.app.views.LineRelativeLayout;
import com.cydavo.app.views.text.StockTextView;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;
import com.cydavo.common.utils.Logger;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class InfoDetailActivity extends BaseArticleActivity implements View.OnClickListener {

    private View                    titleBarView;

    /** 作者头像 */
    ImageView                       authorAvatarIv;
    private ImageView               shareIv;

    /**
     * Both holders are filled by ViewInjector2 in createExtraHeader and createReviewBar, so they
     * must exist before bindInfo or updateReviewCount touch them.
     */
    private StockHeaderHolder       stockHeader;
    private ReviewBarHolder         reviewBar2;
    private String                  infoId;
    /**
     * Next comment page to request. It starts at 1, bindInfo moves it to 2 after the detail
     * arrives, so the first load-more asks for page 2, and appendReviews advances it only when a
     * page returns items.
     */
    private int                     page           = 1;
    // 评论
    private int                     infoReviewCount;
    /**
     * Built fresh in bindInfo and shared with the adapter: appendReviews adds at the end and
     * onNewReview at the front, each followed by notifyDataSetChanged.
     */
    private LinkedList              reviews;
    private BaseListAdapter         adapter;

    /** 文章页底部 */
    View                            reviewHeader;
    TextView                        totalReviewsTv;

    private DisplayImageOptions     avatarOptions;
    /**
     * True from a book-button tap until the success or failure message arrives, so repeat taps
     * while a request is pending are ignored.
     */
    private boolean                 submitting     = false;
    private View.OnClickListener    authorClickListener;
    /**
     * Null until bindInfo receives an author; its isFocus is 1 when subscribed and 0 when not,
     * flipped after a successful request and copied from a returned result.
     */
    private AuthorInfo              author;
    /**
     * Message codes: the action code goes to the background handler, and the success and failure
     * codes go back to the UI handler to report the outcome.
     */
    private static final int        SUBSCRIPTION_ACTION = 40020200;          // 订阅动作
    private static final int        SUBSCRIPTION_SUCCESS = 40020201;        // 订阅成功
    private static final int        SUBSCRIPTION_FAIL = 40020202;           // 订阅失败


    @Override
    protected void onDataLoaded(BaseResponse responseResult) {
        bindInfo((InfoDetailResponse) responseResult);
    }

    @Override
    protected void onLoadMoreSuccess(BaseResponse responseResult) {
        appendReviews((InfoDetailResponse) responseResult);
    }

    @Override
    protected boolean isEmptyData(BaseResponse responseResult) {
        return hasNoInfo((InfoDetailResponse) responseResult);
    }

    @Override
    protected BaseResponse fetchData() throws RequestException {
        // Posts to the detail URL for infoId; the response carries the item, related stocks and
        // the first comments.
        return initListView();
    }

    @Override
    protected BaseResponse fetchMoreData() throws RequestException {
        // Requests the comment page held in page at the moment of the call.
        return initAnimation();
    }

    @Override
    protected View createHeaderView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because a non-null container is passed, inflate attaches the layout and returns the
        // container itself, so titleBarView is the container and both lookups search inside it.
        titleBarView = inflater.inflate(R.layout.title_bar_info_detail, container);
        authorAvatarIv = (ImageView) ViewInjector2.findView(titleBarView, R.id.author_avator_iv);
        shareIv = (ImageView) ViewInjector2.findView(titleBarView, R.id.share_iv);
        return titleBarView;
    }

    @Override
    protected View createReviewBar(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.include_info_review_bar, null);
        // The bar is inflated without a parent, so no layout params come from the XML root; they
        // are set here to full width and 48 dp (96 px at density 2).
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils
                .dpToPx(this, 48)));
        initReviewBar(view);
        return view;
    }

    private void initReviewBar(View view) {
        reviewBar2 = new ReviewBarHolder();
        ViewInjector2.injectViews(reviewBar2, view);
        reviewBar2.jumpToReviews.setShowLines(false);
        // A tap on the write-comment area reaches the do_review_layout case of onClick.
        reviewBar2.doReviewLayout.setOnClickListener(this);
    }

    @Override
    protected View createExtraHeader(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.header_info_detail_stocks, null);
        stockHeader = new StockHeaderHolder();
        ViewInjector2.injectViews(stockHeader, view);
        stockHeader.bookBtn.setOnClickListener(this);
        return view;
    }

    @Override
    protected View createArticleHeader(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.header_article_review, null);
        reviewHeader = ViewInjector2.findView(view, R.id.review_header);
        totalReviewsTv = (TextView) ViewInjector2.findView(view, R.id.total_reviews_tv);
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // shareIv and reviewHeader are assigned only in createHeaderView and createArticleHeader,
        // so those must have run by the time super.onCreate returns, or the lines below throw
        // NullPointerException.
        super.onCreate(savedInstanceState);
        infoId = getIntent().getStringExtra("info-id");
        avatarOptions = ImageLoaderUtils.createAvatarOptions(R.drawable.default_avatar, AppUtils.dpToPx(this, 22));
        // Passes the header built in createArticleHeader to the base class.
        this.setReviewBar(reviewHeader);
        shareIv.setOnClickListener(this);

        UiHelper.setupDoubleTapToTop(this, titleBarView, listView);
    }
    
    @Override
    protected void handleBackgroundMessage(Message rawMsg) {
        // Runs the subscription request; any other message code goes to the base class.
        if (rawMsg.what == SUBSCRIPTION_ACTION) {
            // The request asks for the opposite of the current state: with isFocus 0 it sends
            // is_focus 1, with 1 it sends 0. author is not changed here; handleUiMessage flips it
            // only after success.
            String URL = ApiUrls.subscriptionFocusUrl(author.authorId);
            LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
            // author is only set in bindInfo when the response has an author. The book button
            // only reaches this code once an author is bound.
            params.put("is_focus", (author.isFocus == 1) ? 0 : 1);
            ArticleStatus result;
            try {
                result = ResultParser.getForObject(URL, params, ArticleStatus.class, true);
                // A null result or one that is not successful counts as a failure, the same as a
                // thrown RequestException.
                if (result != null && result.isSuccess()) {
                    sendEmptyUiMessage(SUBSCRIPTION_SUCCESS);
                } else {
                    sendEmptyUiMessage(SUBSCRIPTION_FAIL);
                }
            } catch (RequestException e) {
                e.printStackTrace();
                sendEmptyUiMessage(SUBSCRIPTION_FAIL);
            }
        } else {
            super.handleBackgroundMessage(rawMsg);
        }
    }
    
    @Override
    protected void handleUiMessage(Message rawMsg) {
        if (rawMsg.what == SUBSCRIPTION_SUCCESS) {
            // Flips the local state to match what was requested, then updates the button label,
            // clears the pending flag and dialog, and returns the new author to the caller.
            if (this.author.isFocus == 1) {
                author.isFocus = 0;
                ToastUtils.showText(this, "取消成功");
            } else {
                author.isFocus = 1;
                ToastUtils.showText(this, "订阅成功");
            }
            toggleReviews();
            submitting = false;
            hideLoadingDlg();
            createWebView();
        } else if (rawMsg.what == SUBSCRIPTION_FAIL) {
            // On failure author is left as it was, so the button label still matches the old state
            // and another tap retries the same change.
            ToastUtils.showText(this, "操作失败");
            submitting = false;
            hideLoadingDlg();
        } else {
            super.handleUiMessage(rawMsg);
        }
    }
    
    /**
     * Sets RESULT_OK with the current author under "author", replacing the plain result set in
     * bindInfo so the caller can read the new subscription state.
     */
    private void createWebView() {
        Intent intent = new Intent();
        intent.putExtra("author", author);
        setResult(RESULT_OK, intent);
    }
    
    /**
     * Sets the book button label from author.isFocus; author must be non-null here.
     */
    private void toggleReviews() {
        if (this.author.isFocus == 1) {
            stockHeader.bookBtn.setText("已订阅");
        } else {
            stockHeader.bookBtn.setText("订阅");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Requires login, then opens InfoReviewActivity for this item with request code 17.
        case R.id.do_review_layout:
            // 未登录跳转到登录页面
            if(!LoginChecker.requireLogin(this)){
                return;
            }
            Intent intent = new Intent(this, InfoReviewActivity.class);
            intent.putExtra("info-id", infoId);
            startActivityForResult(intent, 17);
            Analytics.onEventWithLabel(this, "news_click", "写评论");
            break;
        case R.id.share_iv:
            shareArticle();
            Analytics.onEventWithLabel(this, "news_click", "分享按钮");
            break;
        // Order matters: login first, then nothing happens if a request is pending or no author is
        // bound yet, and submitting is set before the message is sent so a second tap is dropped.
        case R.id.book_btn:
            if (!LoginChecker.requireLogin(this)) {
                return;
            }
            if (submitting || author == null) {
                return;
            }
            submitting = true;
            showLoadingDlg((author.isFocus == 0) ? "订阅中..." : "取消中...");
            sendEmptyBackgroundMessage(SUBSCRIPTION_ACTION);
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 18 with an "author" extra is handled here; the button and result
        // change only when the returned state differs from the current one.
        if (requestCode == 18 && resultCode == RESULT_OK && null != data) {
            AuthorInfo authorInfo = (AuthorInfo) data.getSerializableExtra("author");
            if (null != authorInfo && authorInfo.isFocus != this.author.isFocus) {
                this.author.isFocus = authorInfo.isFocus;
                toggleReviews();
                createWebView();
            }
        }
    }

    @Override
    protected void onReviewBarReady(View reviewBar) {
        Analytics.onEventWithLabel(this, "news_click", "评论数按钮");
    }

    protected InfoDetailResponse initListView() throws RequestException {
        return ResultParser.postForResult(ApiUrls.infoDetailsUrl(infoId),
                InfoDetailResponse.class);
    }

    /**
     * True for a null response or one without an item; used both by isEmptyData and as the guard
     * in bindInfo.
     */
    protected boolean hasNoInfo(InfoDetailResponse responseResult) {
        return responseResult == null || responseResult.getInfoEntry() == null;
    }

    protected void bindInfo(InfoDetailResponse responseResult) {
        if (hasNoInfo(responseResult)) {
            return;
        }
        NewsItem info = responseResult.getInfoEntry();
        // 加载消息的URL
        loadUrl(info.url);
        updateReviewCount(info.commentCount);

        // Returns RESULT_OK without data once the item loads, and records the item as read.
        setResult(RESULT_OK);
        ReadedInfoCache.markReaded(InfoDetailActivity.this, info.newsId);
        // Without an author, author stays null, the header author views keep their layout defaults
        // and the book button does nothing.
        if (info.author != null) {
            author = info.author;
            ImageLoaderUtils.displayImage(authorAvatarIv, info.author.avatar, avatarOptions);
            authorClickListener = new InfoAuthorClickListener(this, this, info.author);
            authorAvatarIv.setOnClickListener(authorClickListener);
            stockHeader.authorInfoLayout.setOnClickListener(authorClickListener);
            ImageLoaderUtils.displayImage(stockHeader.authorAvatarIv, info.author.avatar, avatarOptions);
            stockHeader.authorNameTv.setText(info.author.name);
            stockHeader.authorSignTv.setText(info.author.sign);
            this.toggleReviews();
        }
        CommentRequest[] stocks = responseResult.getRelateStocks();
        // With no related stocks, the mark, label and stock list are all hidden.
        if (stocks != null && stocks.length != 0) {
            stockHeader.relateStocksTv.setItems(stocks);
        } else {
            stockHeader.stocksMark.setVisibility(View.GONE);
            stockHeader.relateStocksLabel.setVisibility(View.GONE);
            stockHeader.relateStocksTv.setVisibility(View.GONE);
        }
        infoReviewCount = info.commentCount;
        CommentItem[] infoReviewArray = responseResult.getInfoReviews();
        // The list and adapter are replaced on each call, so a fresh detail load drops comments
        // appended earlier.
        reviews = new LinkedList();
        if (infoReviewArray != null && infoReviewArray.length != 0) {
            Collections.addAll(reviews, infoReviewArray);
        }
        adapter = new ReviewAdapter(this, reviews);
        listView.setAdapter(adapter);
        // Paging stops once the loaded count reaches the total: with a total of 25 and 10 loaded
        // it stays on; after two more pages of 10 it is 30, which is at least 25, so it turns off.
        if (reviews == null || (infoReviewCount <= reviews.size())) {
            listView.setLoadMoreEnabled(false);
        }
        // Advances to page 2 so the next request skips the comments already in this response.
        page++;
    }

    protected InfoDetailResponse initAnimation() throws RequestException {
        int currentPage = page;
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        // The value sent is the page at call time; it changes only later in appendReviews.
        params.put("page", currentPage);
        return ResultParser.postForResult(ApiUrls.infoCommentsUrl(infoId), params,
                InfoDetailResponse.class);
    }

    /**
     * A null response changes nothing and leaves page as it was.
     */
    protected void appendReviews(InfoDetailResponse responseResult) {
        if (responseResult == null) {
            return;
        }
        CommentItem[] moreReviewArray = responseResult.getInfoReviews();
        // An empty page stops paging without advancing page; a non-empty one is appended, checked
        // against the total and then counted.
        if (moreReviewArray == null || moreReviewArray.length == 0) {
            listView.setLoadMoreEnabled(false);
        } else {
            Collections.addAll(reviews, moreReviewArray);
            if (infoReviewCount <= reviews.size()) {
                listView.setLoadMoreEnabled(false);
            }
            adapter.notifyDataSetChanged();
            page++;
        }
    }

    @Override
    protected void onLoadMoreError() {
        Logger.log(InfoDetailActivity.class.getSimpleName(), "Load More Reviews Fail.");
        // Sets the list's footer back to idle after a failed page; page was not incremented, so
        // the same page is retried.
        listView.setLoadMoreIdle(true);
    }

    @Override
    protected void onReloadClick(View view) {

        // Once the article has loaded, a reload tap only shows the loading view instead of
        // delegating to the base class.
        if (dataLoaded) {
            showLoadingView();
        } else {
            super.onReloadClick(view);
        }
    }

    @Override
    protected void onNewReview(Object newReview) {
        // Only CommentItem values are taken: the comment goes to the top and the total grows by
        // one, so with 25 of 25 loaded both become 26 and paging stays stopped.
        if (newReview instanceof CommentItem) {
            CommentItem reviewItem = (CommentItem) newReview;
            reviews.addFirst(reviewItem);
            adapter.notifyDataSetChanged();
            updateReviewCount(++infoReviewCount);
        }
    }

    /**
     * Writes the total both to the number on the review bar and, through the total_amount format
     * string, to the header above the comments.
     */
    private void updateReviewCount(int reviewsCount) {
        reviewBar2.reviewsNumTv.setText(String.valueOf(reviewsCount));
        totalReviewsTv.setText(String.format(getString(R.string.total_amount), reviewsCount));
    }

    /**
     * Binds CommentItem rows, using its own default image options rather than the activity's
     * avatar options.
     */
    private class ReviewAdapter extends BaseListAdapter {

        private DisplayImageOptions avatarOptions;

        public ReviewAdapter(Context context, List dataList) {
            super(context, dataList, R.layout.listitem_blog_review);
            avatarOptions = ImageLoaderUtils.createDefaultOptions(context);
        }

        public void bindReviewItem(View view, CommentItem review, int postion) {
            // The holder and its listeners are created once per row view and kept in the view tag,
            // so recycled rows skip injection and listener setup.
            ReviewItemHolder holder = (ReviewItemHolder) view.getTag();
            if (holder == null) {
                holder = new ReviewItemHolder();
                ViewInjector2.injectViews(holder, view);
                view.setTag(holder);
                // 资讯隐藏掉赞
                holder.reviewPraiseBtn.setVisibility(View.GONE);
                holder.praiseNumTv.setVisibility(View.GONE);
                holder.replyListener = new ReplyClickListener();
                holder.authorListener = new AuthorClickListener();
                holder.userPhotoIv.setOnClickListener(holder.authorListener);
                holder.userNameTv.setOnClickListener(holder.authorListener);
                view.setOnClickListener(holder.replyListener);
            }
            // Recycled rows keep their listeners, so each bind points them at the current comment;
            // without this a tap would act on an earlier row's comment.
            holder.replyListener.setReview(review);
            holder.authorListener.setReview(review);

            // The name column shows the writer's nickname, and an empty string when there is no
            // writer.
            holder.userNameTv.setText(review.writer == null ? "" : review.writer.nickname);
            holder.pubTimeTv.setText(DateUtils.formatTime(review.time));
            holder.reviewContentTv.setText(UiHelper.linkifyAll(review.content));
            // Like the line above, this passes no picture when there is no writer.
            ImageLoaderUtils.displayImage(holder.userPhotoIv, review.writer == null ? null : review.writer.picture
                    + ShApplication.getAvatarUrlParams(), avatarOptions);
        }

        @Override
        public void bindView(View view, Object item, int position) {
            bindReviewItem(view, (CommentItem) item, position);
        }

        private class ReviewItemHolder implements ViewInjector {
            @ViewInjector.InjectView(value = R.id.user_photo_iv)
            ImageView userPhotoIv;
            @ViewInjector.InjectView(value = R.id.user_name_tv)
            TextView userNameTv;
            @ViewInjector.InjectView(value = R.id.pub_time_tv)
            TextView pubTimeTv;
            @ViewInjector.InjectView(value = R.id.review_praise_btn)
            Button reviewPraiseBtn;
            @ViewInjector.InjectView(value = R.id.praise_num_tv)
            TextView praiseNumTv;
            @ViewInjector.InjectView(value = R.id.review_content_tv)
            TextView reviewContentTv;

            ReplyClickListener replyListener;
            AuthorClickListener authorListener;
        }

        /**
         * Requires login, then opens InfoReviewActivity for this item with the writer's nickname
         * (or an empty string) under "at", using request code 17.
         */
        private class ReplyClickListener implements View.OnClickListener {
            private CommentItem review;

            void setReview(CommentItem review) {
                this.review = review;
            }

            @Override
            public void onClick(View v) {
                if (!LoginChecker.requireLogin(InfoDetailActivity.this)) {
                    return;
                }
                Intent intent = new Intent(InfoDetailActivity.this, InfoReviewActivity.class);
                intent.putExtra("info-id", infoId);
                intent.putExtra("at", review.writer == null ? "" : review.writer.nickname);
                startActivityForResult(intent, 17);
            }

        }

        /**
         * Opens the profile of the comment's writer when the photo or name is tapped.
         */
        private class AuthorClickListener implements View.OnClickListener {
            private CommentItem review;

            void setReview(CommentItem review) {
                this.review = review;
            }

            @Override
            public void onClick(View v) {
                Navigator.openUserProfile(InfoDetailActivity.this, review.writer);
            }

        }
    }

    /**
     * Fields are filled by ViewInjector2 from the ids in the annotations.
     */
    private class ReviewBarHolder implements ViewInjector {
        @ViewInjector.InjectView(value = R.id.reviews_num_tv)
        TextView reviewsNumTv;
        @ViewInjector.InjectView(value = R.id.do_review_layout)
        View doReviewLayout;
        @ViewInjector.InjectView(value = R.id.jump_to_reviews)
        LineRelativeLayout jumpToReviews;
    }

    /**
     * Views of the stock and author header, filled by ViewInjector2; author_avator_iv here lives
     * in a different view tree from the title bar's avatar, so both are looked up separately.
     */
    private class StockHeaderHolder implements ViewInjector {
        @ViewInjector.InjectView(value = R.id.stocks_mark)
        View stocksMark;
        @ViewInjector.InjectView(value = R.id.relate_stocks_label)
        TextView relateStocksLabel;
        @ViewInjector.InjectView(value = R.id.relate_stocks_tv)
        StockTextView relateStocksTv;
        @ViewInjector.InjectView(value = R.id.author_info_layout)
        LineRelativeLayout authorInfoLayout;
        @ViewInjector.InjectView(value = R.id.author_avator_iv)
        ImageView authorAvatarIv;
        @ViewInjector.InjectView(value = R.id.author_name_tv)
        TextView authorNameTv;
        @ViewInjector.InjectView(value = R.id.author_sign_tv)
        TextView authorSignTv;
        @ViewInjector.InjectView(value = R.id.book_btn)
        TextView bookBtn;
    }
}
