/*
 * Builds the full request addresses the app uses for its REST API, a middleware service and a game
 * server, each as a base string followed by a fixed path with identifiers formatted in. Most
 * builders call apiBaseUrl(), which chooses an API base on every call from the startup flag and
 * the mode the current process reports. Middleware builders call middlewareBaseUrl(), which looks
 * at the flag alone. Game builders use gameBase unchanged. Apart from the static base strings and
 * the flag, nothing is stored, so the methods can be called in any order. Several methods near the
 * end only delegate to other builders and return the same strings they do.
 */
package com.cydavo.app.utils;

import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.main.ShApplication;
import com.cydavo.common.utils.Logger;

/**
 * Every public method returns a newly built String, and nothing is cached, so a new value in a
 * base field, or a different process mode, shows up in the very next call.
 */
public class ApiUrls {

	/**
	 * apiBaseUrl() reads the two release API bases on each call, and the backup one is used for a
	 * background-mode process; as written both hold the same string, so that branch changes the
	 * result only if one of them is given a new value.
	 */
	public static String releaseApiBase = "https://api.quotehub.example/api/v1/";
	public static String releaseApiBackupBase = "https://api.quotehub.example/api/v1/";
	/**
	 * testApiBackupBase is what apiBaseUrl() returns for a background-mode process when
	 * useTestServer is true.
	 */
	public static String testApiBase = "http://203.0.113.2:3016/api/v1/";
	public static String testApiBackupBase = "http://203.0.113.2:3016/api/v1/";

	/**
	 * middlewareBaseUrl() picks between these two on the flag alone; as written they are the same
	 * string, so the flag does not change middleware addresses.
	 */
	public static String releaseMiddlewareBase = "https://rpc.quotehub.example/quotehub-middleware/";
	public static String testMiddlewareBase = "https://rpc.quotehub.example/quotehub-middleware/";

	/**
	 * gameBaseUrl() returns this unchanged whatever useTestServer and the process mode are, so
	 * every game address starts with it.
	 */
	public static String gameBase = "http://game.quotehub.example:7878/";

	/**
	 * This is set once, from Logger.isDebug(), when the class is initialised; it is private and
	 * never reassigned here, so a later change to the debug state does not change which bases are
	 * used.
	 */
	private static boolean useTestServer = Logger.isDebug();
	
	/**
	 * With the flag false, a background-mode process gets releaseApiBackupBase and any other
	 * process gets releaseApiBase; with the flag true, a background-mode process gets
	 * testApiBackupBase.
	 */
	private static String apiBaseUrl() {
		if (useTestServer) {
			// The mode is asked for again on every call instead of being stored, so the base
			// follows whatever the current process reports at the moment a URL is built.
			if (ShApplication.getCurrentProcessName().isBackgroundMode()) {
				return testApiBackupBase;
			} else {
				return releaseApiBackupBase;
			}
		} else {
			if (ShApplication.getCurrentProcessName().isBackgroundMode()) {
				return releaseApiBackupBase;
			} else {
				return releaseApiBase;
			}
		}
	}

	/**
	 * Only the flag is checked, not the process mode, so middleware addresses begin the same way
	 * in background and foreground processes.
	 */
	private static String middlewareBaseUrl() {
		if (useTestServer) {
			return testMiddlewareBase;
		} else {
			return releaseMiddlewareBase;
		}
	}

	/**
	 * Every game builder goes through here, so pointing the game builders at another host means
	 * changing gameBase, because useTestServer has no effect on them.
	 */
	public static String gameBaseUrl() {
		return gameBase;
	}

	/*
	 * 发现
	 */
	public static String stockHighEarnUrl(int type) {
		// type is appended as decimal digits with no range check; for example, type 2 gives
		// stock/high/earn/2 after the API base.
		return apiBaseUrl() + "stock/high/earn/" + type;
	}

	/*
	 * 发现股票持有
	 */
	public static String stockHighHoldUrl(int type) {
		return apiBaseUrl() + "stock/high/hold/" + type;
	}

	/*
	 * 发现-买点
	 */
	public static String stockHotBuyUrl(int type) {
		return apiBaseUrl() + "stock/hot/buy/" + type;
	}

	/*
	 * 发现股票搜索
	 */
	public static String stockHotSearchUrl(int type) {
		return apiBaseUrl() + "stock/hot/search/" + type;
	}

	/*
	 * 确认已知价格提醒
	 */
	public static String priceAlertKnowUrl() {
		return apiBaseUrl() + "message/attention/price/know";
	}

	/*
	 * 刷新价格提醒
	 */
	public static String priceAlertFlushUrl() {
		return apiBaseUrl() + "message/attention/price/flush";
	}

	public static String userFansUrl(long uid, int maxId) {
		// The base is joined to the pattern before formatting, so it becomes part of the format
		// string, and a % in a base would be read as a format specifier. As an example,
		// userFansUrl(42, 7) gives the API base followed by user/42/fans/7.
		return String.format(apiBaseUrl() + "user/%s/fans/%s", uid, maxId);
	}

	public static String rankListUrl() {
		return apiBaseUrl() + "rank_v3/list";
	}

	public static String userAppInitUrl() {
		return apiBaseUrl() + "user/app/init";
	}

	public static String industryStockListUrl(String industry) {
		// industry goes into the path unchanged, so callers must pass text that is already valid
		// as a path segment; a null argument becomes the text null, because %s formats null that
		// way.
		return String.format(apiBaseUrl() + "stock/industry/%s/list", industry);
	}
	
	public static String blogIndexUrl() {
		return apiBaseUrl() + "blog/index";
	}

	public static String blogBannerUrl() {
		return apiBaseUrl() + "blog/banner";
	}
	
	public static String blogIndexNextUrl(long updateTime) {
		// The long fills the update_time query parameter; for example, 1500 gives
		// blog/index/next?update_time=1500.
		return String.format(apiBaseUrl() + "blog/index/next?update_time=%d", updateTime);
	}

	public static String userBlogIndexUrl(long userId) {
		return String.format(apiBaseUrl() + "blog/user/%s/index", userId);
	}

	public static String userBlogIndexPagedUrl(long userId, int page) {
		// %d needs an integral argument, which the int page is, while userId goes through %s,
		// which prints the same decimal digits for a long.
		return String.format(apiBaseUrl() + "blog/user/%s/index?page=%d", userId, page);
	}

	public static String articleReviewUrl(long articleId) {
		// Because %d is used here, changing articleId to a non-integral type would still compile,
		// but String.format would throw IllegalFormatConversionException at run time.
		return String.format(apiBaseUrl() + "blog/article/%d/review", articleId);
	}

	public static String articlePagedUrl(long articleId, int page) {
		return String.format(apiBaseUrl() + "blog/article/%s?page=%s", articleId, page);
	}

	public static String reportUrl() {
		return apiBaseUrl() + "report";
	}

	public static String articleAgreeUrl(long articleId) {
		return String.format(apiBaseUrl() + "blog/article/%d/agree", articleId);
	}

	public static String articleDisagreeUrl(long articleId) {
		return String.format(apiBaseUrl() + "blog/article/%d/disagree", articleId);
	}

	public static String articleDislikeUrl(long articleId) {
		return String.format(apiBaseUrl() + "blog/article/%s/dislike", articleId);
	}

	public static String blogReviewLikeUrl(long reviewId) {
		return String.format(apiBaseUrl() + "review/blog/%s/like", reviewId);
	}

	public static String industryListUrl() {
		return apiBaseUrl() + "stock/industry/list";
	}

	public static String industryFocusUrl() {
		return apiBaseUrl() + "stock/industry/focus";
	}

	public static String userProfileUrl(String uid) {
		// Unlike the user builders that take a long, this one takes uid as a String and puts it
		// into the path exactly as given.
		return String.format(apiBaseUrl() + "user/%s/center/profile", uid);
	}

	public static String userInventoryUrl(long userId) {
		return String.format(apiBaseUrl() + "user/%s/center/inventory_v340", userId);
	}

	public static String userOverviewUrl(long userId) {
		return String.format(apiBaseUrl() + "user/%s/center/overview_v390", userId);
	}

	public static String socialTimelineUrl(long userId) {
		// Here only the path is formatted and the base is joined afterwards, so a % in the base
		// would pass through untouched; for the current bases both orders give the same result.
		return apiBaseUrl() + String.format("social/%s/timeline", userId);
	}

	public static String userOpinionsUrl(long userId) {
		return apiBaseUrl() + String.format("user/%s/center/opinions_v360", userId);
	}

	public static String userTradeUrl(long userId) {
		return apiBaseUrl() + String.format("user/%s/center/trade", userId);
	}

	public static String socialTimelineV360Url(long userId) {
		return apiBaseUrl() + String.format("social/%s/timeline_v360", userId);
	}

	public static String opinionDeleteUrl() {
		return apiBaseUrl() + "social/opinion/delete";
	}

	public static String opinionLikeUrl() {
		return apiBaseUrl() + "social/opinion/like";
	}

	public static String opinionUnlikeUrl() {
		return apiBaseUrl() + "social/opinion/unlike";
	}

	public static String opinionReviewUrl() {
		return apiBaseUrl() + "social/opinion/review";
	}

	public static String opinionCreateUrl() {
		return apiBaseUrl() + "social/opinion/create_v360";
	}

	public static String attentionMoreUrl(long maxId) {
		// Joining with + prints the long as decimal digits, keeping a minus sign, so -1 gives
		// social/-1/attention/more.
		return apiBaseUrl() + "social/" + maxId + "/attention/more";
	}

	public static String attentionFlushUrl(long maxId) {
		return apiBaseUrl() + "social/" + maxId + "/attention/flush";
	}

	public static String signinUrl() {
		return apiBaseUrl() + "user/signin/v3";
	}

	public static String signupUrl() {
		return apiBaseUrl() + "user/signup/v3";
	}

	public static String passwordResetUrl() {
		return apiBaseUrl() + "user/password/reset/v3";
	}

	public static String timelineRefreshUrl(long userId) {
		return apiBaseUrl() + "social/" + userId + "/timeline/refresh_v320";
	}

	public static String deleteAllMessagesUrl(long userId) {
		return apiBaseUrl() + "message/user/" + userId + "/delall";
	}

	public static String industryIndexUrl(String industry) {
		return String.format(apiBaseUrl() + "stock/index/%s/industry", industry);
	}

	public static String chinaIndexUrl() {
		return apiBaseUrl() + "stock/index_v2/china";
	}

	public static String hkIndexUrl() {
		return apiBaseUrl() + "stock/index_v2/hk";
	}

	public static String usIndexUrl() {
		return apiBaseUrl() + "stock/index_v2/us";
	}

	public static String globalIndexUrl() {
		return apiBaseUrl() + "stock/index/global";
	}


	public static String userIndexV2Url(long uid) {
		return String.format(apiBaseUrl() + "user/%s/index_v2", uid);
	}

	public static String stockFocusListUrl() {
		return String.format(apiBaseUrl() + "user/stock/focus/list");
	}

	public static String userStockFocusUrl() {
		return apiBaseUrl() + "user/stock/focus";
	}

	public static String indexTop50Url(String industry) {
		return String.format(apiBaseUrl() + "stock/index/%s/top50", industry);
	}

	public static String indexLow50Url(String industry) {
		return String.format(apiBaseUrl() + "stock/index/%s/low50", industry);
	}
	
	public static String indexTurnoverTop50Url(String industry) {
		return String.format(apiBaseUrl() + "stock/index/%s/turnoverratio50", industry);
	}
	
	public static String indexAmplitudeTop50Url(String industry) {
		return String.format(apiBaseUrl() + "stock/index/%s/amplitude50", industry);
	}

	public static String usCnTop50Url() {
		return apiBaseUrl() + "stock/index/us/cn/top50";
	}

	public static String usNetTop50Url() {
		return apiBaseUrl() + "stock/index/us/net/top50";
	}

	public static String userSearchUrl() {
		return apiBaseUrl() + "user/search";
	}

	public static String stockSearchUrl() {
		return apiBaseUrl() + "stock/search";
	}

	public static String stockSearchCountUrl(MarketInfo marketInfo) {
		// The positional specifiers place symbol first and region second; a null marketInfo throws
		// NullPointerException while the arguments are read, before any formatting.
		return String.format(apiBaseUrl() + "stock/%1$s/%2$s/search/count", marketInfo.symbol, marketInfo.region);
	}

	public static String feedbackUrl() {
		return apiBaseUrl() + "user/feedback";
	}

	public static String userMessagesPagedUrl(long uid, int page) {
		// The user id fills the path and page fills the page query parameter; for example, uid 5
		// and page 3 give message/user/5?page=3.
		return String.format(apiBaseUrl() + "message/user/%s?page=%s", uid, page);
	}

	public static String placeOrderUrl() {
		// Order placement goes to the middleware base, so its address follows only the flag, not
		// the process mode.
		return middlewareBaseUrl() + "api/PlaceOrder";
	}

	public static String attentionConfigUrl() {
		return apiBaseUrl() + "user/config/attention";
	}

	public static String checkVersionUrl() {
		return apiBaseUrl() + "check/version";
	}

	public static String stockRefreshUrl(String code) {
		return String.format(apiBaseUrl() + "stock/%1$s/refresh_v2", code);
	}

	public static String klineQueryUrl(int simDuration) {
		String paramstr;
		// simDuration 4 selects weekly and 5 selects monthly, and any other value, including 0 or
		// a negative number, falls through to daily; for example, 5 gives klineQuery/monthly after
		// the middleware base.
		if(simDuration == 4) {
			paramstr = "weekly";
		} else if (simDuration == 5) {
			paramstr = "monthly";
		} else {
			paramstr = "daily";
		}
		return String.format(middlewareBaseUrl() + "klineQuery/%s", paramstr);
	}

	public static String klineFqUrl () {
		return middlewareBaseUrl() + "klineQuery/fq";
	}

	public static String klineTimelyUrl() {
		return middlewareBaseUrl() + "klineQuery/timely";
	}

	public static String focusStockUrl() {
		// This returns exactly the same string as userStockFocusUrl().
		return apiBaseUrl() + "user/stock/focus";
	}

	public static String unfocusStockUrl() {
		return apiBaseUrl() + "user/stock/unfocus";
	}

	public static String tradeAccountsUrl() {
		return apiBaseUrl() + "stock/accounts/trade_v341";
	}

	public static String focusSortUrl() {
		return apiBaseUrl() + "user/stock/focus/sort";
	}

	public static String stockV3Url(String code) {
		return String.format(apiBaseUrl() + "stock_v3/%s", code);
	}

	public static String moneyFloatUrl(String code) {
		return String.format(apiBaseUrl() + "stock/%s/money_float", code);
	}

	public static String stockProfitUrl(MarketInfo marketInfo, String date) {
		// The date is used as given as the third segment; for symbol X, region Y and date Z the
		// path is stock_v2/X/Y/profit/Z.
		return String.format(apiBaseUrl() + "stock_v2/%1$s/%2$s/profit/%3$s", marketInfo.symbol, marketInfo.region,
				date);
	}

	public static String stockDebtUrl(MarketInfo marketInfo, String date) {
		// This has the same layout as stockProfitUrl, with debt in place of profit, so the two
		// differ only in that segment.
		return String.format(apiBaseUrl() + "stock_v2/%1$s/%2$s/debt/%3$s", marketInfo.symbol, marketInfo.region, date);
	}
	
	public static String stockProfilesUrl(MarketInfo marketInfo) {
		return String.format(apiBaseUrl() + "stock/%1$s/%2$s/profiles", marketInfo.symbol, marketInfo.region);
	}

	public static String stockF10Url(MarketInfo marketInfo) {
		return String.format(apiBaseUrl() + "stock/%1$s/%2$s/f10", marketInfo.symbol, marketInfo.region);
	}

	public static String stockFocusByCodeUrl(String code) {
		return String.format(apiBaseUrl() + "stock/%s/focus", code);
	}

	public static String stockHoldUrl(String code) {
		return String.format(apiBaseUrl() + "stock/%s/hold", code);
	}

	public static String stockAttentionUrl(String code) {
		return String.format(apiBaseUrl() + "stock/%s/attention", code);
	}

	/**
	 * 删除价格提醒
	 */
	public static String priceAlertDelUrl() {
		return apiBaseUrl() + "message/attention/price/del";
	}

	/**
	 * 拿到实盘收益
	 */
	public static String stockRealRefreshUrl(String code) {
		return String.format(apiBaseUrl() + "stock_real/%s/refresh", code);
	}

	/**
	 * 刷新实盘记录信息
	 */
	public static String stockRealTradeUrl(String code) {
		return String.format(apiBaseUrl() + "stock_real/%s/trade", code);
	}

	/**
	 * 删除实盘记录
	 */
	public static String stockRealDeleteUrl(int id) {
		// The int id is printed in decimal by %s; for example, 12 gives stock_real/12/delete.
		return String.format(apiBaseUrl() + "stock_real/%s/delete", id);
	}

	public static String stockBuyUrl(String code) {
		return String.format(apiBaseUrl() + "stock/%s/buy_v340", code);
	}

	public static String stockSellUrl(String code) {
		return String.format(apiBaseUrl() + "stock/%s/sell_v340", code);
	}
	
	public static String cancelOrderUrl(long orderId) {
		// The order id is printed in decimal into the path before cancel_v340.
		return String.format(apiBaseUrl() + "user/order/%s/cancel_v340", orderId);
	}

	public static String userStockHoldUrl(long uid, String code) {
		// The positional specifiers put uid first and code second; for example, 8 and A give
		// user/8/stock/hold/A.
		return String.format(apiBaseUrl() + "user/%1$s/stock/hold/%2$s", uid, code);
	}

	public static String userStockCloseUrl(long uid, int index) {
		return String.format(apiBaseUrl() + "user/%1$s/stock/close/%2$s", uid, index);
	}

	public static String followUrl() {
		return apiBaseUrl() + "user/follow";
	}

	public static String unfollowUrl() {
		return apiBaseUrl() + "user/unfollow";
	}

	public static String userFollowUrl(long uid) {
		return String.format(apiBaseUrl() + "user/%s/follow", uid);
	}

	public static String profileUrl() {
		return apiBaseUrl() + "user/profile";
	}

	public static String avatarUrl() {
		return apiBaseUrl() + "user/avatar";
	}

	public static String signupCheckUrl() {
		return apiBaseUrl() + "user/signup/check";
	}

	public static String socialCommentsListUrl(long uid) {
		return apiBaseUrl() + String.format("social/%s/comments/list", uid);
	}

	/**
	 * 关注or取消关注博主观点
	 */
	public static String blogFocusUrl(boolean focus) {
		// true gives blog/user/focus and false gives blog/user/unfocus, so one builder serves both
		// actions.
		return apiBaseUrl() + "blog/user/" + (focus ? "focus" : "unfocus");
	}

	/**
	 * 观点页博主推荐列表
	 */
	public static String blogUserListUrl() {
		return apiBaseUrl() + "blog/user/list";
	}

	public static String stockNewsListUrl(String code) {
		// code is joined with +, so a null code becomes the text null in the path, and any
		// character is kept as given.
		return apiBaseUrl() + "stock/" + code + "/news/list";
	}

	public static String stockNoticeListUrl(String code) {
		return apiBaseUrl() + "stock/" + code + "/notice/list";
	}

	public static String stockReportListUrl(String code) {
		return apiBaseUrl() + "stock/" + code + "/report/list";
	}

	@Deprecated
	public static String stockViewpointListUrl(String code) {
		return apiBaseUrl() + String.format("stock/%s/viewpoint/list", code);
	}

	public static String stockViewpointListV360Url(String code) {
		return apiBaseUrl() + String.format("stock/%s/viewpoint/list_v360", code);
	}

	public static String purchaseOrderListUrl() {
		return apiBaseUrl() + "user/purchase/order_list";
	}

	public static String pointResetUrl(long uid, String confirmOrderId) {
		// confirmOrderId is put into the orderid query parameter without escaping, so it must not
		// contain & or =, which would add or change parameters.
		return apiBaseUrl() + String.format("user/%s/point/reset_v340?orderid=%s", uid, confirmOrderId);
	}

	public static String pointAllocUrl(long uid) {
		return apiBaseUrl() + String.format("user/%s/point/alloc", uid);
	}

	public static String pointAllocSellUrl(long uid, String confirmOrderId) {
		return apiBaseUrl() + String.format("user/%s/point/alloc/sell/%s", uid, confirmOrderId);
	}

	public static String pointAllocTypeUrl(long uid, int addType, String orderId) {
		// For example, uid 9, addType 2 and orderId x give user/9/point/alloc?type=2&order_id=x; a
		// null orderId gives order_id=null.
		return apiBaseUrl() + String.format("user/%s/point/alloc?type=%s&order_id=%s", uid, addType, orderId);
	}

	public static String competitionProfileUrl() {
		return apiBaseUrl() + "discovery/competition/profile";
	}

	public static String competitionRecordDetailsUrl() {
		return apiBaseUrl() + "discovery/competition/stock_reocrd/details";
	}

	@Deprecated
	public static String competitionTopicOpinionsUrl() {
		return apiBaseUrl() + "discovery/competition/topic/opinions";
	}

	public static String competitionTopicOpinionsV360Url() {
		return apiBaseUrl() + "discovery/competition/topic/opinions_v360";
	}

	public static String competitionDetailsUrl() {
		return apiBaseUrl() + "discovery/competition/details";
	}

	public static String competitionSignupUrl() {
		return apiBaseUrl() + "discovery/competition/signup";
	}

	public static String socialStockNewsUrl(long uid) {
		return apiBaseUrl() + String.format("social/%s/stock_news/list", uid);
	}

	public static String stockNewsArticleUrl(String id) {
		return apiBaseUrl() + String.format("stock/news/article/%s", id);
	}

	public static String stockNewsReviewUrl() {
		return apiBaseUrl() + "stock/news/review";
	}

	public static String stockReportReviewUrl() {
		return apiBaseUrl() + "stock/report/review";
	}

	public static String stockNoticeArticleUrl(String id) {
		return apiBaseUrl() + String.format("stock/notice/article/%s", id);
	}

	public static String stockNoticesReviewUrl() {
		return apiBaseUrl() + "stock/notices/review";
	}

	public static String stockReportArticleUrl(String id) {
		return apiBaseUrl() + String.format("stock/report/article/%s", id);
	}

	@Deprecated
	public static String socialAtmeListUrl(long uid) {
		// This and socialAtmeListV360Url differ only in the final path segment and take the same
		// uid.
		return apiBaseUrl() + String.format("social/%s/atme/list", uid);
	}

	public static String socialAtmeListV360Url(long uid) {
		return apiBaseUrl() + String.format("social/%s/atme/list_v360", uid);
	}

	public static String userMyselfV350Url(long uid) {
		return apiBaseUrl() + String.format("user/%s/center/myself_v350", uid);
	}

	public static String userInventoryV350Url(long uid) {
		return apiBaseUrl() + String.format("user/%s/center/inventory_v350", uid);
	}

	public static String userStockCloseV350Url(long uid, int index) {
		// This has the same layout as userStockCloseUrl, with close_v350 in place of close, and
		// uid and index are placed by position.
		return String.format(apiBaseUrl() + "user/%1$s/stock/close_v350/%2$s", uid, index);
	}

	public static String userStockAttentionListUrl(long uid) {
		return apiBaseUrl() + String.format("user/%s/stock_attention_list", uid);
	}

	public static String userCompListUrl(long uid) {
		return apiBaseUrl() + String.format("user/%s/center/comp_list", uid);
	}

	public static String userFriendsUrl(long uid) {
		return apiBaseUrl() + String.format("user/%s/friends", uid);
	}

	public static String klineFiveDayUrl() {
		return middlewareBaseUrl() + "klineQuery/fiveDay";
	}

	public static String socialDiscussUrl(long uid) {
		return apiBaseUrl() + String.format("social/%s/discuss_v360", uid);
	}

	public static String opinionCommentsUrl(String opinionId) {
		return apiBaseUrl() + String.format("social/opinion/%s/comments_v360", opinionId);
	}

	public static String opinionReviewLikeUrl(String reviewId) {
		return apiBaseUrl() + String.format("social/opinion/review/%s/like", reviewId);
	}

	public static String opinionReviewUnlikeUrl(String reviewId) {
		return apiBaseUrl() + String.format("social/opinion/review/%s/unlike", reviewId);
	}

	public static String opinionDetailsUrl(String opinionId) {
		return apiBaseUrl() + String.format("social/opinion/%s/details_v360", opinionId);
	}

	/**
	 * 拿到开屏广告页信息
	 */
	public static String adUrl() {
		return apiBaseUrl() + "ad";
	}

	public static String bolanStartrendUrl() {
		return middlewareBaseUrl() + "bolan/startrend";
	}


	public static String quizPlayUrl(long uid) {
		// uid goes into the uid query parameter on the middleware base rather than into the path.
		return middlewareBaseUrl() + "quiz/play?uid=" + uid;
	}

	public static String quizOrdersUrl() {
		// quizOrdersUrl and quizOrdersListUrl return the same string, so the two names do not lead
		// to different addresses.
		return middlewareBaseUrl() + "quiz/orders";
	}

	public static String quizOrdersListUrl() {
		return middlewareBaseUrl() + "quiz/orders";
	}


    public static String cailianNewsUrl() {
		return middlewareBaseUrl() + "cailian/news";
	}

	public static String cailianNewsIncrReadUrl() {
		return middlewareBaseUrl() + "cailian/news/incr_read";
	}

	public static String cailianNewsLikeUrl() {
		return middlewareBaseUrl() + "cailian/news/like";
	}

	public static String cailianNewsUnlikeUrl() { 
		return middlewareBaseUrl() + "cailian/news/unlike";
	}

    public static String gameViewUrl(String gameId) {
		// gameId is appended directly after view/ on the game base, with no escaping.
		return gameBaseUrl() + "view/" + gameId;
	}

	public static String gameSaveUrl() {
		return gameBaseUrl() + "save";
	}

	public static String rewardTaskListUrl(long uid) {
		// The reward builders pass uid as a query parameter on the middleware base, so their
		// addresses follow only the flag.
		return middlewareBaseUrl() + String.format("api/reward/tasklist?uid=%s", uid);
	}

	public static String rewardGetTaskUrl(long uid, String taskId) {
		// taskId is appended without escaping, so the same rule about & and = inside it holds as
		// for other query values.
		return middlewareBaseUrl() + String.format("api/reward/gettask?uid=%s&task_id=%s", uid, taskId);
	}
	
	public static String exchangeCodeUrl() {
		return apiBaseUrl() + String.format("user/exchange/code");
	}
	
	public static String rewardInviteCodeUrl(long  uid) {
		return middlewareBaseUrl() + String.format("api/reward/invitecode?uid=%s", uid);
	}

	public static String iapProductListUrl() {
		return apiBaseUrl() + "iap/product_list";
	}

	public static String configWarningUrl() {
		return apiBaseUrl() + "user/config/warning";
	}

	public static String klineMacdUrl() {
		return middlewareBaseUrl() + "klineQuery/macd";
	}

    public static String klineKdjUrl() {
		return middlewareBaseUrl() + "klineQuery/kdj";
	}

	public static String klineBollUrl() {
		return middlewareBaseUrl() + "klineQuery/boll";
	}

	public static String stockTradeListUrl(String code) {
		return apiBaseUrl() + String.format("stock/%s/trade_list", code);
	}

	public static String userTradeListUrl(long uid) {
		return apiBaseUrl() + String.format("user/%s/trade/list", uid);
	}

	public static String gameSingleUrl() {
		// gameSingleUrl and gameSingleEntryUrl both return the game base followed by single.
		return gameBaseUrl() + "single";
	}

	public static String gameQueryWaitingUrl() {
		return gameBaseUrl() + "query/waiting";
	}

	public static String gameDeleteUrl() {
		return gameBaseUrl() + "delete";
	}

	public static String tradeBrokersListUrl() {
		return apiBaseUrl() + "trade/brokers/list";
	}

	public static String accountCreateMarkPhoneUrl(long uid) {
		return apiBaseUrl() + String.format("user/%s/account/create/mark/phone", uid);
	}
	
	public static String gameInfoUrl() {
		return gameBaseUrl() + "info";
	}

	public static String gameHeroListUrl() {
		return gameBaseUrl() + "hero_list";
	}

	public static String gameHeroRankUrl(int type) {
		// type 0 gives rank_type=0, and any other value, for example 1 or 7, gives rank_type=1.
		return type == 0 ? gameBaseUrl() + "hero_rank?rank_type=0" :
				gameBaseUrl() + "hero_rank?rank_type=1";
	}

	public static String gameSingleEntryUrl() {
		return gameBaseUrl() + "single";
	}
	
	public static String chooseIndexUrl() {
		return apiBaseUrl() + "choose/index";
	}

	public static String infoListUrl() {
		return apiBaseUrl() + "info/list";
	}

	public static String infoDetailsUrl(String infoId) {
		return apiBaseUrl() + String.format("info/details/%s", infoId);
	}

	public static String infoCommentsUrl(String commentId) {
		return apiBaseUrl() + String.format("info/comments/%s", commentId);
	}

	public static String infoBannerUrl() {
		return apiBaseUrl() + "info/banner";
	}

	public static String infoSubscriptionsRecommendUrl() {
		return apiBaseUrl() + "info/subscriptions/recommend";
	}

	public static String infoSubscriptionsSearchUrl() {
		return apiBaseUrl() + "info/subscriptions/search";
	}

	public static String subscriptionFocusUrl(String subscriptionId) {
		return apiBaseUrl() + String.format("info/subscriptions/%s/focus", subscriptionId);
	}

	public static String subscriptionsMineUrl() {
		return apiBaseUrl() + "info/subscriptions/mine";
	}

	public static String subscriptionUrl(String subscriptionId) {
		return apiBaseUrl() + String.format("info/subscriptions/%s", subscriptionId);
	}

	public static String subscriptionArtsUrl(String subscriptionId) {
		return apiBaseUrl() + String.format("info/subscriptions/%s/arts", subscriptionId);
	}

	public static String infoCommentUrl(String id) {
		return apiBaseUrl() + String.format("info/%s/comment", id);
	}

	public static String infoListSearchUrl() {
		return apiBaseUrl() + "info/list/search";
	}

	public static String gameRuleUrl() {
		// This is a fixed absolute address built from no base, so neither the flag nor gameBase
		// affects it.
		return "http://www.quotehub.example/game/rule";
	}

	public static String pointResetV400Url(long uid) {
		return apiBaseUrl() + String.format("user/%s/point/reset_v400", uid);
	}
	
	public static String systemSettingUrl() {
		return apiBaseUrl() + "system/setting";
	}

	public static String loginUrl() {
		// This returns whatever signinUrl() returns, so changing the sign-in path changes both.
		return signinUrl();
	}

	public static String getKlineUrl(int period) {
		// period is passed straight through, so the same mapping holds: 4 gives weekly, 5 gives
		// monthly, and anything else gives daily.
		return klineQueryUrl(period);
	}

	/** Adjusted ("复权") K lines. */
	public static String getRestoredKlineUrl() {
		return klineFqUrl();
	}

	public static String stockOrderUrl(String code) {
		// stockOrderUrl returns the buy address, and stockOrderAltUrl below returns the sell
		// address for the same code.
		return stockBuyUrl(code);
	}

	public static String stockOrderAltUrl(String code) {
		return stockSellUrl(code);
	}

	public static String addBrowseCountUrl() {
		// These three only delegate to the cailian builders, so their addresses come from the
		// middleware base and follow only the flag.
		return cailianNewsIncrReadUrl();
	}

	public static String likeNewsUrl() {
		return cailianNewsLikeUrl();
	}

	public static String unlikeNewsUrl() {
		return cailianNewsUnlikeUrl();
	}

	/*
	 * 实盘持仓笔记
	 */
	public static String getAddHoldStockUrl() {
		// The stock_note builders take no parameters, so apart from the base their paths never
		// change.
		return apiBaseUrl() + "stock_note/hold/add";
	}

	public static String getEditHoldStockUrl() {
		return apiBaseUrl() + "stock_note/hold/edit";
	}

	public static String getDeleteHoldStockUrl() {
		return apiBaseUrl() + "stock_note/hold/delete";
	}

	public static String getUpdatePointRemainderUrl() {
		return apiBaseUrl() + "stock_note/point_remainder";
	}

	public static String todayTradeUrl() {
		return apiBaseUrl() + "stock_note/today_trade";
	}

	/*
	 * 直播频道推送开关
	 */
	public static String channelPush() {
		// The address depends only on apiBaseUrl(), so it changes with the flag and the process
		// mode like the other API builders.
		return apiBaseUrl() + "channel/push";
	}

	/*
	 * 直播频道的观点列表
	 */
	public static String channelOpinionsUrl() {
		return apiBaseUrl() + "channel/opinions";
	}

	/*
	 * 小道消息
	 */
	public static String hearsayListUrl() {
		return apiBaseUrl() + "hearsay/list";
	}

	public static String hearsayHistoryUrl() {
		return apiBaseUrl() + "hearsay/history";
	}

	public static String hearsayDetailUrl(long hearsayId) {
		// The hearsay id is printed in decimal between hearsay/ and the action segment; for
		// example, 30 gives hearsay/30/detail.
		return String.format(apiBaseUrl() + "hearsay/%s/detail", hearsayId);
	}

	public static String hearsayLikeUrl(long hearsayId) {
		return String.format(apiBaseUrl() + "hearsay/%s/like", hearsayId);
	}

	public static String hearsayReviewUrl(long hearsayId) {
		return String.format(apiBaseUrl() + "hearsay/%s/review", hearsayId);
	}

	public static String hearsayPublishUrl() {
		return apiBaseUrl() + "hearsay/publish";
	}
}
