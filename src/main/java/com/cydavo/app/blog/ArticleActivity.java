/*
 * Shows one blog article: a WebView renders the article page as the header of a list of reader
 * reviews, with praise, review, favorite, share, report and font-size actions. The article id and
 * URL come from the launching intent, or from the "id" query parameter of a link when the user is
 * logged in. A cached ArticleListResponse is shown right away only when offline; otherwise the
 * base loading flow fetches the first page through fetchData and later pages through
 * fetchMoreData. Network calls run in handleBackgroundMessage and post their results to
 * handleUiMessage, which updates views on the UI thread. On destroy, the praised sets and a
 * snapshot of the reviews go back into the caches.
 */
package com.cydavo.app.blog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cydavo.R;
import com.cydavo.app.base.ActivityStack;
import com.cydavo.app.base.LoadingActivity;
import com.cydavo.app.base.WebViewBridge;
import com.cydavo.app.db.dao.ArticleDao;
import com.cydavo.app.entry.FavoriteEntry;
import com.cydavo.app.entry.NewsItem2;
import com.cydavo.app.entry.Review;
import com.cydavo.app.entry.UserProfile3;
import com.cydavo.app.main.ShApplication;
import com.cydavo.app.prefs.AppPrefs;
import com.cydavo.app.request.RequestParams;
import com.cydavo.app.setting.ReportActivity;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.utils.CacheManager;
import com.cydavo.app.utils.DateUtils;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.LoginChecker;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.ShareHelper;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.BaseListAdapter;
import com.cydavo.app.views.RectTabGroup;
import com.cydavo.app.views.listview.NormalLoadMoreListView;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;
import com.cydavo.common.utils.Logger;
import com.cydavo.common.utils.NetworkUtils;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * Routes clicks from the review bar, the header praise button and the more dialog through onClick,
 * using each view's id.
 */
public class ArticleActivity extends LoadingActivity implements
		View.OnClickListener {

	/* Review bar At header wrap */
	private class ReviewBarViews {
		/**
		 * Views of the review bar, all filled in by bindTitleBar and all sending their clicks to
		 * the activity's onClick.
		 */
		View backView;
		ImageView moreView;
		TextView reviewCountView;
		Button reviewButton;
		View jumpView;
	}

	/* More Dialog Views */
	private class MoreDialogViews {
		/**
		 * Views of the bottom "more" dialog; they are found once when showMoreDialog first builds
		 * the dialog.
		 */
		RectTabGroup rtgFontSize;
		View shareButton;
		View notInterestButton;
		View favoriteButton;
		View reportButton;
		View cancelButton;
	}

	/**
	 * Binds Review objects from the shared reviews list into rows; row listeners read reviews by
	 * position, so they always see the list's current contents.
	 */
	class ReviewAdapter extends BaseListAdapter {

		/**
		 * Opens the review composer for a reply, passing the article id plus the reviewer's name
		 * under "at"; the result comes back to onActivityResult under REQUEST_CODE_REVIEW.
		 */
		private class ReplyClickListener implements View.OnClickListener {
			private int position;

			ReplyClickListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				Review review = (Review) reviews.get(position);
				Intent intent = new Intent(ArticleActivity.this,
						ArticleReviewActivity.class);
				intent.putExtra(EXTRA_ARTICLE_ID, articleId);
				intent.putExtra("at",
						review.reviewUserName);
				startActivityForResult(intent, REQUEST_CODE_REVIEW);
			}
		}

		/**
		 * Builds a UserProfile3 from the review's author fields, opens that profile and logs a
		 * "user_page_access" analytics event with a fixed label.
		 */
		private class UserClickListener implements View.OnClickListener {
			private int position;

			UserClickListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View view) {
				Review review = (Review) reviews.get(position);
				UserProfile3 profile = new UserProfile3();
				profile.name = review.reviewUserName;
				profile.uid = review.reviewUserId;
				profile.picture = review.reviewUserAvatar;
				Navigator.openUserProfile(ArticleActivity.this, profile);
				Analytics
						.onEventWithLabel(
								ArticleActivity.this,
								"user_page_access",
								"\u535a\u5ba2\u5185\u9875");
			}
		}

		/**
		 * Keeps a direct reference to the enclosing activity for code that needs it explicitly.
		 */
		final ArticleActivity activity = ArticleActivity.this;

		/**
		 * Every row is inflated from listitem_blog_review, so bindReview can rely on all the view
		 * ids it looks up.
		 */
		public ReviewAdapter(Context context, List list) {
			super(context, list, R.layout.listitem_blog_review);
		}

		@Override
		public void bindView(View view, Object obj, int position) {
			bindReview(view, (Review) obj, position);
		}

		/**
		 * Looks up the row's child views once, stores them in the row's tag and reuses them when
		 * the row is recycled. Listeners are set again on every bind, because a recycled row now
		 * shows a different position. Example: article 42, review 7 gives the key "42_7"; if that
		 * key is in agreedReviews the button gets the "praised" background.
		 */
		public void bindReview(View contentView, Review item, int position) {
			ReviewViewHolder holder = (ReviewViewHolder) contentView.getTag();
			if (holder == null) {
				holder = new ReviewViewHolder();
				holder.avatarView = (ImageView) ViewInjector2.findView(
						contentView, R.id.user_photo_iv);
				holder.nameView = (TextView) ViewInjector2.findView(contentView,
						R.id.user_name_tv);
				holder.timeView = (TextView) ViewInjector2.findView(contentView,
						R.id.pub_time_tv);
				holder.praiseCountView = (TextView) ViewInjector2.findView(
						contentView, R.id.praise_num_tv);
				holder.contentView = (TextView) ViewInjector2.findView(
						contentView, R.id.review_content_tv);
				holder.praiseButton = (Button) ViewInjector2.findView(
						contentView, R.id.review_praise_btn);
				holder.praiseArea = ViewInjector2.findView(contentView,
						R.id.valid_praise_erea);
				contentView.setTag(holder);
			}
			holder.nameView.setText(item.reviewUserName);
			holder.timeView.setText(DateUtils.formatTime(item.reviewTime));
			holder.contentView
					.setText(UiHelper.linkifyAll(item.reviewContent));
			// 点赞功能
			if (item.reviewLikesCount == 0) {
				holder.praiseCountView.setText(R.string.agree);
			} else {
				holder.praiseCountView.setText(String
						.valueOf(item.reviewLikesCount));
			}
			// This key format must match the one that MSG_AGREE_REVIEW adds to agreedReviews, or
			// praised rows will not be recognized.
			String id = String.format(AGREE_KEY_TEMPLETE, articleId,
					item.reviewId);
			if (agreedReviews.contains(id)) {
				holder.praiseButton
						.setBackgroundResource(R.drawable.btn_praised_small);
			} else {
				holder.praiseButton
						.setBackgroundResource(R.drawable.btn_praise_small);
			}
			ImageLoaderUtils.displayAvatar(holder.avatarView,
					item.reviewUserAvatar + ShApplication.getAvatarUrlParams(), avatarOptions,null);
			// One listener serves both the praise area and the praise button, so tapping either
			// one sends the same request.
			View.OnClickListener praiseClickListener = new AgreeClickListener(
					this, id, contentView, position);
			contentView.setOnClickListener(new ReplyClickListener(position));
			holder.praiseArea.setOnClickListener(praiseClickListener);
			holder.praiseButton.setOnClickListener(praiseClickListener);
			holder.avatarView.setOnClickListener(new UserClickListener(position));
		}
	}

	/**
	 * Caches a review row's child views in the row's tag, so they are found only once per row.
	 */
	class ReviewViewHolder {
		ImageView avatarView;
		TextView nameView;
		TextView timeView;
		Button praiseButton;
		TextView praiseCountView;
		TextView contentView;
		View praiseArea;

		private ReviewViewHolder() {
		}
	}

	/**
	 * Created again for each review praise in updateReviewPraise.
	 */
	private Animation praiseAnim;

	/**
	 * Three separate alpha_in instances are loaded so that each one can carry its own listener:
	 * plain fade-in of the page, the praise-tip fade and the review-header flash.
	 */
	private Animation alphaInAnim;
	private Animation alphaInAnimReview;
	Animation alphaOutAnim;
	private Animation scrollToReviewsAnim;

	/**
	 * Builds the per-review praise key "<articleId>_<reviewId>"; the same format is used in
	 * bindReview and in MSG_AGREE_REVIEW.
	 */
	private static final String AGREE_KEY_TEMPLETE = "%s_%s";

	// 是否滑动到评论界面
	boolean scrolledToReviews;

	/**
	 * Message manipulation definition
	 */
	private static final int MSG_AGREE_ARTICLE = 210;
	/**
	 * Codes without the UI prefix are handled on the background handler, and MSG_UI_* codes on the
	 * UI handler; MSG_JUMP_TO_LOGIN and MSG_SHOW_ARTICLE are also UI-side.
	 */
	private static final int MSG_UI_AGREE_ARTICLE_SUCCESS = 211;
	private static final int MSG_UI_AGREE_ARTICLE_FAIL = 212;
	private static final int MSG_DISLIKE_ARTICLE = 213;
	protected static final int MSG_UI_DISLIKE_SUCCESS = 214;
	protected static final int MSG_UI_DISLIKE_FAIL = 215;
	protected static final int MSG_AGREE_REVIEW = 216;
	protected static final int MSG_UI_AGREE_REVIEW_SUCCESS = 217;
	protected static final int MSG_UI_AGREE_REVIEW_FAIL = 218;
	protected static final int MSG_JUMP_TO_LOGIN = 219;
	protected static final int MSG_SHOW_ARTICLE = 220;
	protected static final int MSG_LOAD_REMOTE_DATA = 221;
	protected static final int MSG_UI_JUMP_TO_REVIEWS = 244;

	/**
	 * Request code manipulation for other activity
	 */
	private static final int REQUEST_CODE_REVIEW = 17;

	/**
	 * The extra holds either a Long id or a NewsItem2; onCreate and onNewIntent handle both forms.
	 */
	private static final String EXTRA_ARTICLE_ITEM = "article_item";
	private static final String EXTRA_ARTICLE_ID = "articleId";
	/**
	 * These keys are written in onDestroy; onCreate reads the same sets through ReadCacheManager.
	 */
	private static final String CACHE_KEY_AGREED_ARTICLES = "article_agreed";
	private static final String CACHE_KEY_AGREED_REVIEWS = "article_review_agreed";
	private static final String TAG = "ArticleActivity";

	/**
	 * Stays 0 when the link has no usable id, as parseArticleId returns 0 on any failure.
	 */
	private long articleId;
	boolean likeShown;

	/**
	 * header wrap views
	 */
	private DisplayImageOptions avatarOptions;
	NormalLoadMoreListView reviewListView;
	private View reviewBar;
	private View rootView;
	private ViewStub likeStub;
	WebView articleWebView;
	private View likeView;
	TextView praiseTipView;
	private TextView totalPraiseView;
	private Button praiseButton;
	private TextView totalReviewsView;
	View reviewHeader;
	/**
	 * Holds Review objects; the adapter is bound to this same instance, so code mutates it in
	 * place and then notifies the adapter.
	 */
	LinkedList reviews;
	// Normal List Adapter
	BaseListAdapter reviewAdapter;
	private BlogApi articleRepository;
	private ReadCacheManager articleStore;
	// 网页JS交互类
	WebViewBridge webBridge;
	/**
	 * Stays empty until an intent NewsItem2 or a loaded response supplies it; loadArticleUrl does
	 * nothing while it is empty.
	 */
	private String articleUrl = "";
	/**
	 * Server total for the reviews, set from the first-page response and raised by one for each
	 * review posted here; load-more stays enabled only while fewer reviews than this are held.
	 */
	private int totalReviews;
	/**
	 * Guards against double taps: set when a praise request is queued, and cleared by either the
	 * success or the failure UI message.
	 */
	private boolean isPraising = false;

	/**
	 * Starts from the cached agreed set; it is flipped only after the server accepts a praise or
	 * an un-praise.
	 */
	private boolean isPraised = false;

	// 实际点赞数量
	private int praiseCount = 0;
	/**
	 * Next review page to request: it starts at 1 and goes up after the first-page load and after
	 * each non-empty append.
	 */
	private int reviewPage = 1;
	/**
	 * Index of the font size; it is sent to the page as the "fz" query parameter and preselects
	 * the dialog's font tab.
	 */
	private int fontSizeIndex;

	// 赞过的文章集合
	private HashSet agreedArticles;
	/**
	 * Holds "<articleId>_<reviewId>" keys for reviews the user praised, and is saved in onDestroy.
	 */
	HashSet agreedReviews;
	private ReviewBarViews reviewBarViews;
	private Dialog moreDialog;
	private MoreDialogViews moreDialogViews;
	private ArticleDao favoriteDao;
	/**
	 * Filled in by showMoreDialog; toggleFavorite deletes by this entry's id when the article is
	 * already a favorite.
	 */
	private FavoriteEntry favoriteEntry;
	private boolean isFavorited;

	/**
	 * The first page of data from the base loading flow is handled as article plus reviews.
	 */
	@Override
	protected void onDataLoaded(BaseResponse result) {
		onReviewsLoaded((ArticleListResponse) result);
	}

	@Override
	protected void onLoadMoreSuccess(BaseResponse result) {
		appendReviews((ArticleListResponse) result);
	}

	@Override
	protected boolean isEmptyData(BaseResponse result) {
		return isArticleEmpty((ArticleListResponse) result);
	}

	/**
	 * The first page comes from loadArticleDetailDefault, with no page number.
	 */
	@Override
	protected BaseResponse fetchData() throws RequestException {
		return loadCachedArticle();
	}

	@Override
	protected BaseResponse fetchMoreData() throws RequestException {
		return loadRemoteArticle();
	}

	/**
	 * Takes the id from the extras, or from a link when logged in; with neither, it opens the
	 * splash screen and finishes. A remote load is queued with a 500 ms delay whenever the network
	 * is up, or when nothing usable is cached; only when offline with cached data does it show the
	 * cache directly.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取传递的参数
		Intent callIntent = getIntent();
		Bundle bundle = callIntent.getExtras();
		if (bundle != null && bundle.containsKey(EXTRA_ARTICLE_ITEM)) {
			Object eArticle = bundle.get(EXTRA_ARTICLE_ITEM);
			if (eArticle instanceof Long) {
				articleId = (Long) eArticle;
			} else if (eArticle instanceof NewsItem2) {
				NewsItem2 ee = (NewsItem2) eArticle;
				articleId = ee.id;
				articleUrl = ee.url;
			}
		} else if (LoginChecker.isLoggedIn()) {
			// Get article id from intent
			articleId = parseArticleId(callIntent);
			mFromBrowser = true;
		} else {
			ActivityStack.getInstance().openSplash(this);
			finish();
		}
		fontSizeIndex = AppPrefs.getPrefs().getArticleFontSize();

		avatarOptions = ImageLoaderUtils.createRoundOptions(
				R.drawable.user_avatar_default,
				getResources().getDimensionPixelSize(R.dimen.avatar_img_round));
		reviews = new LinkedList();
		articleRepository = new BlogApi();
		articleStore = new ReadCacheManager(this);// 设定缓存对象
		agreedArticles = ReadCacheManager.getAgreedBlogs(this);
		// The set holds boxed Longs, so the long id is autoboxed for this lookup.
		isPraised = agreedArticles.contains(articleId);
		agreedReviews = ReadCacheManager.getReviewAgreedBlogs(this);
		setupWebView();
		loadAnimations();
		setShowMainView(false);
		ArticleListResponse localArticles = (ArticleListResponse) articleStore.getArticleData(articleId);
		if (NetworkUtils.isNetworkAvailable(this)
				|| isArticleEmpty(localArticles)) {
			sendEmptyBackgroundMessageDelayed(MSG_LOAD_REMOTE_DATA, 500);
		} else {
			showArticle(localArticles);
		}
		loadArticleUrl();
		// Favorite 交互（收藏）
		favoriteDao = ArticleDao.getInstance();
	}

	/**
	 * A different article id restarts the activity with a fresh Long extra, so all per-article
	 * state is rebuilt; the same id is ignored. Example: showing 42 and receiving 57 finishes this
	 * instance and starts one for 57.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey(EXTRA_ARTICLE_ITEM)) {
			Object eArticle = bundle.get(EXTRA_ARTICLE_ITEM);
			long newArticleId = eArticle instanceof NewsItem2 ? ((NewsItem2) eArticle).id
					: bundle.getLong(EXTRA_ARTICLE_ITEM);
			if (newArticleId != articleId) {
				finish();
				Intent mIntent = new Intent(this, ArticleActivity.class);
				mIntent.putExtra(EXTRA_ARTICLE_ITEM, newArticleId);
				startActivity(mIntent);
			}
		}
	}

	/**
	 * Reads the "id" query parameter, trims it and parses it as a long. A missing data URI gives
	 * 0. A missing parameter or a non-numeric value throws, the exception is printed, and 0 is
	 * returned.
	 */
	private long parseArticleId(Intent callIntent) {
		long newArticleId = 0;
		try {
			Uri eArticle = callIntent.getData();
			if (eArticle != null) {
				newArticleId = Long.valueOf(eArticle.getQueryParameter("id")
						.trim());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newArticleId;
	}

	/**
	 * Also attaches the scroll listener and the load-more listener; reviewListView must be set
	 * here before addHeaderView uses it.
	 */
	private void bindTitleBar(View rootView) {
		reviewListView = (NormalLoadMoreListView) ViewInjector2.findView(rootView, R.id.loadmore_lv);
		reviewBar = ViewInjector2.findView(rootView, R.id.review_bar);
		reviewBarViews = new ReviewBarViews();
		reviewBarViews.backView = ViewInjector2.findView(reviewBar,
				R.id.do_back_iv);
		reviewBarViews.moreView = (ImageView) ViewInjector2.findView(reviewBar,
				R.id.view_more_tv);
		reviewBarViews.reviewButton = (Button) ViewInjector2.findView(reviewBar,
				R.id.do_review_btn);
		reviewBarViews.reviewCountView = (TextView) ViewInjector2.findView(reviewBar,
				R.id.reviews_num_tv);
		reviewBarViews.jumpView = ViewInjector2.findView(reviewBar,
				R.id.jump_to_reviews);
		reviewBarViews.moreView.setOnClickListener(this);
		reviewBarViews.reviewButton.setOnClickListener(this);
		reviewBarViews.backView.setOnClickListener(this);
		reviewBarViews.jumpView.setOnClickListener(this);
		reviewListView.setOnScrollListener(new ArticleScrollListener(this));
		reviewListView.setLoadMoreListener(new ArticleLoadMoreListener(this));
	}

	/**
	 * The header becomes list position 0, which is why toggleScrollToReviews selects position 1 to
	 * reach the first review. The like stub is inflated at once so the praise views exist before
	 * any data arrives.
	 */
	private void addHeaderView(LayoutInflater inflater) {
		View headerView = inflater.inflate(R.layout.header_article_detail, null);
		reviewListView.addHeaderView(headerView);
		articleWebView = (WebView) ViewInjector2.findView(headerView,R.id.article_webview);
		likeStub = (ViewStub) ViewInjector2.findView(headerView,R.id.blog_like_vs);
		likeView = likeStub.inflate();
		totalPraiseView = (TextView) ViewInjector2.findView(likeView,R.id.total_praise_tv);
		praiseButton = (Button) ViewInjector2.findView(likeView,R.id.praise_btn);
		praiseTipView = (TextView) ViewInjector2.findView(likeView,R.id.praise_tip_tv);
		totalReviewsView = (TextView) ViewInjector2.findView(headerView,R.id.total_reviews_tv);
		reviewHeader = ViewInjector2.findView(headerView,R.id.review_header);
		praiseButton.setOnClickListener(this);
	}

	/**
	 * Enables JavaScript and exposes webBridge to page scripts under the name
	 * "WebViewJavascriptBridge". When offline, the cache mode serves cached page resources before
	 * trying the network.
	 */
	private void setupWebView() {
		webBridge = new WebViewBridge(this);
		WebSettings settings = articleWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		if (NetworkUtils.isNetworkAvailable(this)) {
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		articleWebView.addJavascriptInterface(webBridge, "WebViewJavascriptBridge");
		articleWebView.setWebViewClient(new ArticleWebViewClient(this));
	}

	private void loadAnimations() {
		alphaInAnim = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
		alphaInAnimReview = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
		alphaOutAnim = AnimationUtils.loadAnimation(this, R.anim.alpha_out);
		alphaInAnimReview.setAnimationListener(new ArticleAnimationListener(this));
		alphaOutAnim.setAnimationListener(new ExitAnimationListener(this));
		scrollToReviewsAnim = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
		scrollToReviewsAnim.setAnimationListener(new ArticleBackgroundAnimationListener(this));
	}

	/**
	 * Adds the font size as "fz" with the right separator. Example with index 2: "article" becomes
	 * "article?fz=2", "article?" becomes "article?fz=2", and "article?p=1" becomes
	 * "article?p=1&fz=2". The common request parameters go along as extra HTTP headers.
	 */
	private void loadArticleUrl() {
		if (!TextUtils.isEmpty(articleUrl)) {
			String url2 = articleUrl;
			int fontSize = fontSizeIndex;
			if (!url2.contains("?")) {
				url2 += "?fz=" + fontSize;
			} else if (url2.endsWith("?")) {
				url2 += "fz=" + fontSize;
			} else {
				url2 += "&fz=" + fontSize;
			}
			Logger.info(TAG, "load article url:" + url2);
			articleWebView.loadUrl(url2, RequestParams.getCommonParams());
		}
	}

	/**
	 * Order matters: bindTitleBar assigns reviewListView, which addHeaderView then uses.
	 */
	@Override
	protected View createMainView(LayoutInflater mInflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = mInflater.inflate(R.layout.activity_article, null);
		bindTitleBar(rootView);
		addHeaderView(mInflater);
		this.rootView = rootView;
		return rootView;
	}

	/**
	 * 取得服务器上最新的文章 取得第一页
	 * 
	 * @return
	 * @throws RequestException
	 */
	protected ArticleListResponse loadCachedArticle() throws RequestException {
		return articleRepository.loadArticleDetailDefault(articleId);
	}

	/**
	 * The message field carries the article URL (showArticle loads it, and onDestroy stores the
	 * URL there), so a response without a URL counts as empty.
	 */
	protected boolean isArticleEmpty(ArticleListResponse recommendedResponse) {
		return (recommendedResponse == null || TextFormatUtils
				.isBlank(recommendedResponse.message));
	}

	/**
	 * 显示第一页的结果
	 * 
	 * @param result
	 */
	protected void onReviewsLoaded(ArticleListResponse result) {
		ArticleListResponse remoteArticles = result;
		if (!isArticleEmpty(remoteArticles)) {
			totalReviews = remoteArticles.totalCount;
			showArticle(remoteArticles);
			reviewPage++;
		}
	}

	/**
	 * 取得服务器上更多评论
	 * 
	 * @return
	 * @throws RequestException
	 */
	protected ArticleListResponse loadRemoteArticle() throws RequestException {
		// Requests page reviewPage, so it depends on the counter moving forward after each
		// successful load.
		return articleRepository.loadArticleDetail(articleId, reviewPage);
	}

	/**
	 * An empty or missing page turns load-more off for good. Example: with totalReviews at 25 and
	 * 20 reviews held, a page of 5 reaches 25 and turns load-more off, while a page of 3 (23 held)
	 * leaves it on.
	 */
	protected void appendReviews(ArticleListResponse response) {
		if (response == null || response.articles == null
				|| response.articles.length == 0) {
			reviewListView.setLoadMoreEnabled(false);
			return;
		}
		Review[] moreReview = response.articles;
		for (Review c : moreReview) {
			reviews.add(c);
		}
		// 判断是否达到总数
		if (totalReviews <= reviews.size()) {
			reviewListView.setLoadMoreEnabled(false);
		} else {
			reviewListView.setLoadMoreEnabled(true);
		}
		reviewAdapter.notifyDataSetChanged();
		reviewPage++;
	}

	@Override
	protected void onLoadMoreError() {
		Logger.warn(TAG, "Load More Reviews Fail.");
		reviewListView.setLoadMoreIdle(true);
	}

	/**
	 * 重写重新加载点击事件
	 */
	@Override
	protected void onReloadClick(View v) {
		if (dataLoaded) { // 网络加载异常，重新加载网页即可
			showLoadingView();
			loadArticleUrl();
		} else { // 初始化加载异常，重新加载数据
			super.onReloadClick(v);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (REQUEST_CODE_REVIEW == requestCode
				&& resultCode == RESULT_OK && data != null) {
			Review newReview = (Review) data
					.getSerializableExtra("a_new_review");
			if (newReview != null) {
				reviews.addFirst(newReview);
				refreshReviewList();
				totalReviews++;
				setReviewCount(totalReviews);
				// 回滑到回复界面
				sendUiMessageDelayed(MSG_UI_JUMP_TO_REVIEWS, null, 100);
				scrolledToReviews = false;
			}
		}
	}

	@Override
	protected void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case MSG_LOAD_REMOTE_DATA:
			loadData();
			break;
		case MSG_AGREE_ARTICLE:
			// Calls disagree or agree depending on the current state, and flips isPraised only
			// when the server accepts, so a failed call leaves the state unchanged.
			try {
				BaseResponse result;
				if (isPraised) {
					result = articleRepository.disagreeArticle(articleId);
				} else {
					result = articleRepository.agreeArticle(articleId);
				}
				if (result.isOk()) {
					isPraised = !isPraised;
					sendEmptyUiMessage(MSG_UI_AGREE_ARTICLE_SUCCESS);
				} else {
					sendEmptyUiMessage(MSG_UI_AGREE_ARTICLE_FAIL);
				}
			} catch (RequestException nse) {
				nse.printStackTrace();
				sendEmptyUiMessage(MSG_UI_AGREE_ARTICLE_FAIL);
			}
			break;
		case MSG_DISLIKE_ARTICLE:
			try {
				BaseResponse result = articleRepository.dislikeArticle(articleId);
				if (result.isOk()) {
					sendEmptyUiMessage(MSG_UI_DISLIKE_SUCCESS);
				} else {
					sendEmptyUiMessage(MSG_UI_DISLIKE_FAIL);
				}
			} catch (RequestException nse) {
				nse.printStackTrace();
				// The code -1 matches no case in handleUiMessage here.
				sendEmptyUiMessage(-1);
			}
			break;
		case MSG_AGREE_REVIEW:
			// arg1 is the row position. Message.obtain(msg) copies arg1 and obj, so the UI case
			// gets the same position and the ReviewViewHolder carried in obj.
			int position = msg.arg1;
			try {
				Review review = (Review) reviews.get(position);
				BaseResponse result = articleRepository.likeBlog(articleId,
						review.reviewId);
				if (result.isOk()) {
					String id = String.format(AGREE_KEY_TEMPLETE, articleId,
							review.reviewId);
					agreedReviews.add(id);
					Message updateUI = Message.obtain(msg);
					updateUI.what = MSG_UI_AGREE_REVIEW_SUCCESS;
					sendUiMessage(updateUI);
				} else {
					sendEmptyUiMessage(MSG_UI_AGREE_REVIEW_FAIL);
				}
			} catch (RequestException nse) {
				nse.printStackTrace();
				sendEmptyUiMessage(-1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	protected void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case MSG_UI_AGREE_ARTICLE_FAIL:
			isPraising = false;
			break;
		// isPraised was already flipped on the background thread, so it now gives the new state to
		// record in the set and to show.
		case MSG_UI_AGREE_ARTICLE_SUCCESS:
			if (isPraised) {
				agreedArticles.add(articleId);
			} else {
				agreedArticles.remove(articleId);
			}
			refreshPraise();
			isPraising = false;
			break;
		case MSG_SHOW_ARTICLE:
			showMainView();
			rootView.startAnimation(alphaInAnim);
			likeShown = true;
			break;
		case MSG_UI_AGREE_REVIEW_SUCCESS:
			updateReviewPraise((ReviewViewHolder) msg.obj, msg.arg1);
			break;
		case MSG_UI_DISLIKE_SUCCESS:
			ToastUtils.showToast(this, R.string.review_success);
			break;
		case MSG_UI_DISLIKE_FAIL:
			ToastUtils.showToast(this, R.string.review_fail);
			break;
		// Reached after a review is posted; toggleScrollToReviews then scrolls down to the
		// reviews.
		case MSG_UI_JUMP_TO_REVIEWS:
			toggleScrollToReviews();
			break;
		case MSG_JUMP_TO_LOGIN:
			startActivity((Intent) msg.obj);
			overridePendingTransition(0, 0);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 缓存评论、点赞信息
		CacheManager.saveObject(this, agreedArticles, CACHE_KEY_AGREED_ARTICLES);
		CacheManager.saveObject(this, agreedReviews, CACHE_KEY_AGREED_REVIEWS);
		ArticleListResponse articles = new ArticleListResponse();
		int reviewSize = reviews.size();
		articles.articles = (Review[]) reviews.toArray(new Review[reviewSize]);
		articles.message = articleUrl;
		articles.pageIndex = praiseCount;
		articles.totalCount = reviewSize;
		articleStore.putArticleData(articleId, articles);
		articleStore.saveArticleIds();
		hideMoreDialog();
	}

	/**
	 * 更新点赞状态和数量
	 * 
	 * @param viewHolder
	 * @param position
	 */
	private void updateReviewPraise(ReviewViewHolder viewHolder, int position) {
		Review item = (Review) reviews.get(position);
		item.reviewLikesCount++;
		viewHolder.praiseCountView.setText(String.valueOf(item.reviewLikesCount));
		praiseAnim = AnimationUtils.loadAnimation(this,
				R.anim.scale_praise);
		praiseAnim.setAnimationListener(new PraiseAnimationListener(this,viewHolder));
		viewHolder.praiseButton.startAnimation(praiseAnim);
	}

	/**
	 * Keeps an existing URL and takes the response's only when none is set. Reviews are replaced
	 * only if the response has some. The praise count comes from pageIndex and the review count
	 * from totalCount, the same fields onDestroy writes.
	 */
	private void showArticle(ArticleListResponse response) {
		if (TextUtils.isEmpty(articleUrl)) {
			articleUrl = response.message;
			loadArticleUrl();
		}
		if (response.articles != null && response.articles.length != 0) {
			reviews.clear();
			reviews.addAll(Arrays.asList(response.articles));
			refreshReviewList();
		}
		if (totalReviews <= reviews.size()) {
			reviewListView.setLoadMoreEnabled(false);
		} else {
			reviewListView.setLoadMoreEnabled(true);
		}
		setPraiseCount(response.pageIndex);
		setReviewCount(response.totalCount);
		if (isPraised) {
			praiseButton.setBackgroundResource(R.drawable.btn_praised_bg);
		} else {
			praiseButton.setBackgroundResource(R.drawable.btn_praise_bg);
		}
	}

	/**
	 * Moves praiseCount up or down by one on the client to match the new isPraised, and fades in a
	 * "+ 1" or "- 1" tip with matching colors.
	 */
	private void refreshPraise() {
		if (isPraised) {
			praiseCount++;
			praiseTipView.setText("+ 1");
			praiseTipView.setTextColor(getResources()
					.getColor(R.color.white));
			praiseTipView.setBackgroundColor(getResources().getColor(
					R.color.bg_focus_color));
			praiseButton.setBackgroundResource(R.drawable.btn_praised_bg);
		} else {
			praiseCount--;
			praiseTipView.setText("- 1");
			praiseTipView.setTextColor(getResources()
					.getColor(R.color.font1_color));
			praiseTipView.setBackgroundColor(getResources().getColor(
					R.color.bg1_color));
			praiseButton.setBackgroundResource(R.drawable.btn_praise_bg);
		}
		totalPraiseView.setText(String.format(getString(R.string.praise_num),
				praiseCount));
		praiseTipView.startAnimation(alphaInAnimReview);
	}

	private void setPraiseCount(int count) {
		praiseCount = count;
		totalPraiseView.setText(String.format(getString(R.string.praise_num),
				count));
	}

	/**
	 * Shows the same count in the review bar and in the header's total text.
	 */
	private void setReviewCount(int count) {
		reviewBarViews.reviewCountView.setText(String.valueOf(count));
		totalReviewsView.setText(String.format(getString(R.string.total_amount),
				count));
	}

	/**
	 * The adapter is created on first use and bound to the same reviews list; after that a notify
	 * is enough. Load-more is scheduled again after each refresh.
	 */
	private void refreshReviewList() {
		if (reviewAdapter == null) {
			reviewAdapter = new ReviewAdapter(this, reviews);
			reviewListView.setAdapter(reviewAdapter);
		} else {
			reviewAdapter.notifyDataSetChanged();
		}
		reviewListView.scheduleLoadMore();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.do_back_iv:
			finish();
			break;
		case R.id.praise_btn:
			// A tap while a request is still pending is ignored.
			if (!isPraising) {
				isPraising = true;
				sendEmptyBackgroundMessage(MSG_AGREE_ARTICLE);
			}
			break;
		case R.id.do_review_btn:
			Intent intent = new Intent(this, ArticleReviewActivity.class);
			intent.putExtra(EXTRA_ARTICLE_ID, articleId);
			startActivityForResult(intent, REQUEST_CODE_REVIEW);
			break;
		case R.id.jump_to_reviews:
			toggleScrollToReviews();
			break;
		case R.id.view_more_tv: // 弹出设置对话框
			showMoreDialog();
			break;
		case R.id.cancel_v:
			hideMoreDialog();
			break;
		case R.id.favorite_v: // 切换收藏
			toggleFavorite();
			hideMoreDialog();
			Analytics.onEvent(this, "blog_favorite");
			break;
		// The dialog is hidden first; the result comes back later as a toast.
		case R.id.not_interest_v:
			hideMoreDialog();
			sendEmptyBackgroundMessage(MSG_DISLIKE_ARTICLE);
			break;
		case R.id.share_v:
			hideMoreDialog();
			shareArticle();
			break;
		case R.id.report_v:
			Intent intent3 = new Intent(this, ReportActivity.class);
			intent3.putExtra("target_id", articleId);
			intent3.putExtra("target_type", 0);
			startActivity(intent3);
			hideMoreDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Relies on favoriteEntry and isFavorited being set by showMoreDialog, since this action is
	 * only reached from that dialog. A new favorite stores the article id as content with type 1,
	 * the same pair that showMoreDialog queries on.
	 */
	private void toggleFavorite() {
		if (isFavorited) {
			String whereClause = "_id=" + favoriteEntry.id;
			favoriteDao.deleteArticles(whereClause, null);
			ToastUtils.showToast(this, R.string.cancel_favorite);
			setResult(RESULT_OK);
		} else {
			FavoriteEntry favoriteArticle = new FavoriteEntry();
			favoriteArticle.title = articleWebView.getTitle();
			favoriteArticle.url = articleUrl;
			favoriteArticle.content = String.valueOf(articleId);
			favoriteArticle.type = 1;
			favoriteArticle.createAt = DateUtils.formatDate(new Date());
			favoriteDao.insertArticle(favoriteArticle);
			ToastUtils.showToast(this, R.string.do_favorite_success);
			setResult(RESULT_CANCELED);
		}
	}

	/**
	 * 跳转到文章评论
	 */
	private void toggleScrollToReviews() {
		if (scrolledToReviews) {
			reviewListView.setSelectionFromTop(0, 0);
			scrolledToReviews = false;
		} else {
			int height = reviewHeader.getHeight();
			reviewListView.setSelectionFromTop(1, height);
			reviewHeader.startAnimation(scrollToReviewsAnim);
			scrolledToReviews = true;
		}
	}

	/**
	 * The share URL is built by putting articleUrl into a string resource, and the title is the
	 * page title currently loaded in the WebView.
	 */
	private void shareArticle() {
		String url = String.format(
				getString(R.string.blog_share_url_with_params), articleUrl);
		String title = articleWebView.getTitle();
		ShareHelper share = new ShareHelper(this);
		share.setUrl(url);
		share.setSubTitle(getString(R.string.article_share_sub_title));
		share.setTitle(title);
		share.setContent(String.format(getString(R.string.blog_share_text),
				title));
		share.setChannel(2);
		share.share();
	}

	/**
	 * 弹出更多对话框
	 */
	private void showMoreDialog() {
		if (moreDialog == null) {
			int checkedId = fontSizeIndex;
			moreDialog = new Dialog(this, R.style.MoreDialogStyle);
			View moreDialogView = View.inflate(this, R.layout.dialog_article_more, null);
			moreDialogViews = new MoreDialogViews();
			moreDialogViews.rtgFontSize = (RectTabGroup) ViewInjector2.findView(moreDialogView,R.id.font_size_rtg);
			moreDialogViews.shareButton = ViewInjector2.findView(moreDialogView,R.id.share_v);
			moreDialogViews.notInterestButton = ViewInjector2.findView(moreDialogView,R.id.not_interest_v);
			moreDialogViews.favoriteButton = ViewInjector2.findView(moreDialogView,R.id.favorite_v);
			moreDialogViews.reportButton = ViewInjector2.findView(moreDialogView,R.id.report_v);
			moreDialogViews.cancelButton = ViewInjector2.findView(moreDialogView,R.id.cancel_v);
			moreDialogViews.rtgFontSize.setSelectedIndex(checkedId);
			moreDialogViews.rtgFontSize.setTabTitles(getResources().getStringArray(R.array.font_size_setting));
			moreDialogViews.rtgFontSize.onItemSelected(new FontSizeChangeListener(this));
			moreDialogViews.cancelButton.setOnClickListener(this);
			moreDialogViews.shareButton.setOnClickListener(this);
			moreDialogViews.notInterestButton.setOnClickListener(this);
			moreDialogViews.reportButton.setOnClickListener(this);
			moreDialogViews.favoriteButton.setOnClickListener(this);
			moreDialog.setCanceledOnTouchOutside(true);
			moreDialog.setContentView(moreDialogView);
			Window win = moreDialog.getWindow();
			win.setWindowAnimations(R.style.DialogAnimationStyle);
			win.setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams lp = win.getAttributes();
			// Together with bottom gravity and zero offsets, this makes the dialog a full-width
			// sheet at the bottom of the screen.
			lp.width = WindowManager.LayoutParams.FILL_PARENT;
			lp.x = 0;
			lp.y = 0;
			win.setAttributes(lp);
		}
		boolean isFavorite = false;
		String selection = "type = 1 AND content=" + articleId;
		favoriteEntry = favoriteDao.queryArticle(selection, null);
		if (favoriteEntry != null) {
			isFavorite = true;
		}

		ImageView iconView = (ImageView) ViewInjector2.findView(moreDialogViews.favoriteButton,R.id.ic_favorite);
		TextView labelView = (TextView) ViewInjector2.findView(moreDialogViews.favoriteButton,R.id.label_favorite);
		if (isFavorite) {
			labelView.setText(R.string.cancel_favorite);
			iconView.setImageResource(R.drawable.ic_favorited_selector);
		} else {
			labelView.setText(R.string.favorite);
			iconView.setImageResource(R.drawable.ic_favorite_selector);
		}
		isFavorited = isFavorite;
		moreDialog.show();
	}
/**
 * 隐藏更多对话框
 */
	private void hideMoreDialog() {
		// Hidden rather than dismissed, so the same dialog and its views are reused on the next
		// show.
		if (moreDialog != null && moreDialog.isShowing()) {
			moreDialog.hide();
		}
	}

	
}
