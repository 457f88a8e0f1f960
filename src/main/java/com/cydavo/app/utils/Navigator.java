/*
 * Central place for screen navigation. Each open method builds an explicit Intent for one
 * activity, stores its arguments as extras under fixed keys such as stock, competition, cuid,
 * region and type, and starts it. The get methods let the started screen read the same keys back
 * with fallbacks. Trading screens are gated by ensureLoggedIn, and a missing competition is
 * replaced by the default account on both the sending and the reading side. When an event label is
 * non-empty, an Analytics event is logged after the screen starts.
 */
package com.cydavo.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cydavo.app.base.TitlePagerAdapter;
import com.cydavo.app.entry.CompetitionInfo2;
import com.cydavo.app.entry.ImageInfo;
import com.cydavo.app.entry.LinkInfo;
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.entry.MarketSummary;
import com.cydavo.app.entry.RankedUser;
import com.cydavo.app.entry.StockQuote3;
import com.cydavo.app.entry.TradeOrder2;
import com.cydavo.app.entry.TraderInfo;
import com.cydavo.app.entry.UserProfile3;
import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.app.market.StockListActivity;
import com.cydavo.app.photo.PhotoActivity;
import com.cydavo.app.rank.independent.IndependentCompetitionActivity;
import com.cydavo.app.setting.AdWebActivity;
import com.cydavo.app.setting.WebViewActivity;
import com.cydavo.app.social.ViewpointListNewActivity;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.stock.BuyActivity;
import com.cydavo.app.stock.CommissionOrderActivity;
import com.cydavo.app.stock.HoldRecordActivity;
import com.cydavo.app.stock.SellActivity;
import com.cydavo.app.stock.StockDetailActivity;
import com.cydavo.app.stock.chart.StockChartLandscapeActivity;
import com.cydavo.app.stock.diagnose.StockDiagnoseActivity;
import com.cydavo.app.user.FansListActivity;
import com.cydavo.app.user.FollowListActivity;
import com.cydavo.app.user.FriendsListActivity;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.user.UserActivity;
import com.cydavo.app.user.account.UserLoginActivity;
import com.cydavo.app.user.account.UserRegisterActivity;
import com.cydavo.app.user.fund.AllocateDialog;
import com.cydavo.app.user.hold.UserCompetitionHoldActivity;
import com.cydavo.app.user.realtrade.RealTradeVerificationActivity;
import com.cydavo.app.user.realtrade.RealTradeWebActivity;
import com.cydavo.common.base.BaseFragment;
import com.cydavo.common.utils.TextFormatUtils;

import java.io.Serializable;

/**
 * 页面导航类，用于统一页面跳转逻辑，以及接口参数传递类型
 * 
 */
public class Navigator {
	
	/**
	 * The shorter overloads pass null for competition and event label, so the default account is
	 * used and no event is logged.
	 */
	public static void openBuy(Activity context, MarketInfo stock) {
		openBuy(context, stock, null, null);
	}
	
	public static void openBuy(Activity context, MarketInfo stock, CompetitionInfo2 competition){
		openBuy(context, stock, competition, null);
	}
	/**
	 * When ensureLoggedIn returns false nothing opens and no buy event is logged; the fund
	 * allocation dialog is shown instead. The stock extra is written even when null.
	 */
	public static void openBuy(Activity context, MarketInfo stock, CompetitionInfo2 competition, String eventLabel) {
		if(ensureLoggedIn(context)){
			Intent buyIntent = new Intent(context, BuyActivity.class);
			buyIntent.putExtra("stock", stock);
			//未指定比赛时使用默认账户
			if(competition != null)
				buyIntent.putExtra("competition", competition);
			else
				buyIntent.putExtra("competition", DefaultAccountUtils.createDefaultAccount());
			context.startActivity(buyIntent);
			if(!TextFormatUtils.isEmptyOrNull(eventLabel))
				Analytics.onEventWithLabel(context, "buy", eventLabel);
		}
	}
	
	public static void openSell(Activity context, MarketInfo stock) {
		openSell(context, stock, null);
	}
	
	public static void openSell(Activity context, MarketInfo stock, CompetitionInfo2 competition){
		openSell(context, stock, competition, null);
	}
	
	/**
	 * Same flow as openBuy but targets SellActivity and logs the sell event; nothing opens while
	 * funds are unallocated.
	 */
	public static void openSell(Activity context, MarketInfo stock, CompetitionInfo2 competition, String eventLabel) {
		if(ensureLoggedIn(context)){
			Intent sellIntent = new Intent(context, SellActivity.class);
			sellIntent.putExtra("stock", stock);
			//未指定比赛时使用默认账户
			if(competition != null)
				sellIntent.putExtra("competition", competition);
			else
				sellIntent.putExtra("competition", DefaultAccountUtils.createDefaultAccount());
			context.startActivity(sellIntent);
			if(!TextFormatUtils.isEmptyOrNull(eventLabel))
				Analytics.onEventWithLabel(context, "sell", eventLabel);
		}
	}

	public static void openStockDetail(Context context, MarketInfo stock, String eventLabel) {
		openStockDetail(context, stock, null, eventLabel);
	}
	
	public static void openStockDetail(Context context, MarketInfo stock, CompetitionInfo2 competition, String eventLabel) {
		openStockDetail(context, stock, competition, eventLabel, false);
	}
	
	/**
	 * Does nothing when the stock is null or its symbol is null or empty, so a blank code opens no
	 * screen and raises no error.
	 */
	public static void openStockDetail(Context context, MarketInfo stock, CompetitionInfo2 competition, String eventLabel, boolean isFromPush) {
		if (stock != null && !TextFormatUtils.isEmptyOrNull(stock.symbol)) {
			Intent detailIntent = new Intent(context, StockDetailActivity.class);
			detailIntent.putExtra("stock", stock);
			//未指定比赛时使用默认账户
			if(competition != null)
				detailIntent.putExtra("competition", competition);
			else
				detailIntent.putExtra("competition", DefaultAccountUtils.createDefaultAccount());
			// Starting an activity from a non-Activity context, as with a push, needs
			// FLAG_ACTIVITY_NEW_TASK; from_push is written as true or false either way.
			if(isFromPush)
				detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			detailIntent.putExtra("from_push", isFromPush);
			context.startActivity(detailIntent);
			if(!TextFormatUtils.isEmptyOrNull(eventLabel))
				Analytics.onEventWithLabel(context, "stock_details_access", eventLabel);
		}
	}

    /**
     * The null selects the String eventLabel overload, since null cannot be a boolean, so no
     * analytics event is logged.
     */
    public static void openStockDetail(Context context, MarketInfo stock) {
        openStockDetail(context, stock, null);
    }
	
    public static void openStockDetail(Context context, MarketInfo stock, boolean isFromPush) {
        openStockDetail(context, stock, null, null, isFromPush);
    }
    
	/**
	 * Wraps the code in a WatchlistStock with only its symbol set; an empty code opens nothing
	 * because of the symbol check in openStockDetail.
	 */
	public static void openStockByCode(Context context, String code, String eventLabel) {
		WatchlistStock stock = new WatchlistStock();
		stock.symbol = code;
		openStockDetail(context, stock, eventLabel);
	}
	/**
	 * 当前用户未分配资金时弹出资金分配对话框并返回false，否则返回true
	 * @param context
	 */
	public static boolean ensureLoggedIn(Activity context){
		// getLoginUser() is dereferenced without a null check, so a login user object must exist
		// when this runs.
		if(LoginUserManager.getInstance().getLoginUser().isMoneyAllot == false){
			AllocateDialog dialog = new AllocateDialog(context);
			// FundAllocateCallback receives the allocation outcome; this method does not open the
			// requested screen either way.
			dialog.setAllocateListener(new FundAllocateCallback(context));
			dialog.show();
			return false;
		} else
			return true;
	}
	
	/**
	 * The id is read back by getCompetitionId, which falls back to "0", and the user by
	 * getCompetitionUser.
	 */
	public static void openCompetitionHold(Context context, String competitionId, RankedUser user){
		Intent intent = new Intent(context, UserCompetitionHoldActivity.class);
		intent.putExtra("competition_id", competitionId);
		intent.putExtra("competition_user", user);
		context.startActivity(intent);
	}
	
	public static void openUserProfile(Context context, UserProfile3 user) {
		// A non-Activity context skips the login check and opens the profile directly; from an
		// Activity the profile opens only when LoginChecker.requireLogin returns true.
		if(!(context instanceof Activity) || LoginChecker.requireLogin((Activity)context)){
			Intent intent = new Intent(context, UserActivity.class);
			intent.putExtra("user", user);
			context.startActivity(intent);
		}
	}
	
	public static void openLogin(Context context){
		Intent loginIntent = new Intent(context, UserLoginActivity.class);
		context.startActivity(loginIntent);
	}
	
	public static void openRegister(Context context) {
		Intent registerIntent = new Intent(context, UserRegisterActivity.class);
		context.startActivity(registerIntent);
	}
	
	public static void openFollowList(Context context, UserProfile3 user){
		Intent intent = new Intent(context, FollowListActivity.class);
		intent.putExtra("user", user);
		context.startActivity(intent);
	}
	
	public static void openFriendsList(Context context, UserProfile3 user){
		Intent intent = new Intent(context, FriendsListActivity.class);
		intent.putExtra("user", user);
		context.startActivity(intent);
	}
	
	public static void openFansList(Context context, UserProfile3 user){
		Intent intent = new Intent(context, FansListActivity.class);
		intent.putExtra("user", user);
		context.startActivity(intent);
	}
	
	public static void openHoldRecord(Context context, WatchlistStock stock, String cuid, CompetitionInfo2 competition){
		// Opens only when the stock carries a holding; a null stock throws here.
		if(stock.hold != null){
			Intent intent = new Intent(context, HoldRecordActivity.class);
			intent.putExtra("stock", stock);
			intent.putExtra("cuid", cuid);
			if(competition != null)
				intent.putExtra("competition", competition);
			else
				intent.putExtra("competition", DefaultAccountUtils.createDefaultAccount());
			context.startActivity(intent);
		}
	}
	
	public static void openCommissionOrders(Context context, TradeOrder2 order, String cuid, CompetitionInfo2 competition){
		Intent intent = new Intent(context, CommissionOrderActivity.class);
		// The order travels under the stock key, the same key getStock reads.
		intent.putExtra("stock", order);
		intent.putExtra("cuid", cuid);
		if(competition != null)
			intent.putExtra("competition", competition);
		else
			intent.putExtra("competition", DefaultAccountUtils.createDefaultAccount());
		context.startActivity(intent);
	}
	
	/**
	 * Uses type 5, read back through getType; both bundles are optional, and statistic_bundle is
	 * read by getStatisticBundle.
	 */
	public static void openWebView(Context context, LinkInfo bundle, Analytics.Pair pair) {
		Intent webIntent = new Intent(context, WebViewActivity.class);
		webIntent.putExtra("type", 5);
        if(bundle != null)
            webIntent.putExtra("share_bundle", bundle);
		if(pair != null)
			webIntent.putExtra("statistic_bundle", pair);
		context.startActivity(webIntent);
	}
	
	/**
	 * Uses type 6 and passes the url as given.
	 */
	public static void openWebViewUrl(Context context, String url){
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("type", 6);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}
	
	public static void openAdWeb(Context context, String url){
		Intent intent = new Intent(context, AdWebActivity.class);
		intent.putExtra("type", 4);
		intent.putExtra("url", url);
		// FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as the
		// application or a service.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	public static void openIndependentCompetition(Context context, CompetitionInfo2 info){
		Intent intent = new Intent(context, IndependentCompetitionActivity.class);
		intent.putExtra("competition", info);
		context.startActivity(intent);
	}	
	
	public static void openViewpointList(Context context, String topicSymbol){
		Intent intent = new Intent(context, ViewpointListNewActivity.class);
		intent.putExtra("list_type", 4);
		// A topic wrapped in '#' on both sides is unwrapped, so "#abc#" becomes "abc". A lone "#"
		// is left as it is. A null topic throws.
		if(topicSymbol.length() > 1 && topicSymbol.startsWith("#") && topicSymbol.endsWith("#"))
			topicSymbol = topicSymbol.substring(1, topicSymbol.length() - 1);
		intent.putExtra("topic_symbol",  topicSymbol);
		context.startActivity(intent);
	}

	/**
	 * Region and list type are read back by getRegion and getStockListType, which default to 0 and
	 * 8.
	 */
	public static void openStockList(Context context, int region, int stockListType){
		Intent intent = new Intent(context, StockListActivity.class);
		intent.putExtra("region", region);
		intent.putExtra("stock_list_type", stockListType);
		context.startActivity(intent);
	}

	/**
	 * No stock_list_type is written here, so getStockListType yields 8 on the receiving side.
	 */
	public static void openIndustryStockList(Context context, MarketSummary industry, int region){
		Intent intent = new Intent(context, StockListActivity.class);
		intent.putExtra("industry", industry);
		intent.putExtra("region", region);
		context.startActivity(intent);
	}

	/**
	 * The period is stored under the type key and read with getType.
	 */
	public static void openStockChartLandscape(Context context, StockQuote3 stock, int period){
		Intent intent = new Intent(context, StockChartLandscapeActivity.class);
		intent.putExtra("stock", stock);
		intent.putExtra("type", period);
		context.startActivity(intent);
	}
	
	public static void openStockDiagnose(Context context, MarketInfo stock){
		Intent intent = new Intent(context, StockDiagnoseActivity.class);
		intent.putExtra("stock", stock);
		context.startActivity(intent);
	}
	
	/**
	 * Records the view's on-screen origin and its laid-out width and height into the ImageInfo
	 * sent to PhotoActivity. A String tag on the view is passed as a local image url when
	 * non-empty.
	 */
	public static void openPhotoViewer(Context context, View view, String url, ImageInfo.ImageType imageType) {
		Intent intent = new Intent(context, PhotoActivity.class);
		ImageInfo info = new ImageInfo();
		info.setType(imageType);
		info.setImageUrl(url);
		int[] location = new int[2];
		// getLocationOnScreen fills the array with x at index 0 and y at index 1.
		view.getLocationOnScreen(location);
		info.setOriginalX(location[0]);
		info.setOriginalY(location[1]);
		view.measure(0, 0);
		view.getMeasuredHeight();
		view.getMeasuredWidth();
		info.setOriginalWidth(view.getWidth());
		info.setOriginalHeight(view.getHeight());
		Object tag = view.getTag();
		if(tag instanceof String){
			String localImgUrl = (String)tag;
			if(!TextFormatUtils.isEmptyOrNull(localImgUrl))
				info.setLocalImgUrl(localImgUrl);
		}
		intent.putExtra("image_bundle", info);
		context.startActivity(intent);
		// overridePendingTransition(0, 0) turns off the default transition animation; a
		// non-Activity context skips it.
		if(context instanceof Activity){
			((Activity)context).overridePendingTransition(0, 0);
		}
	}
	
	/**
	 * A null intent, absent extras or a missing competition gives the default account, matching
	 * what the open methods send when no competition is given.
	 */
	public static CompetitionInfo2 getCompetition(Intent intent){
		CompetitionInfo2 competitionInfo = (CompetitionInfo2) getSerializableExtra(intent,
				"competition");
		if (competitionInfo == null) {
			competitionInfo = DefaultAccountUtils.createDefaultAccount();
		}
		return competitionInfo;
	}
	
	/**
	 * A null intent, missing key or null value yields "0".
	 */
	public static String getCompetitionId(Intent intent){
		String competitionId = getStringExtra(intent, "competition_id");
		if(competitionId == null)
			competitionId = "0";
		return competitionId;
	}
	
	/**
	 * A missing cuid yields an empty string rather than null.
	 */
	public static String getCuid(Intent intent){
		String cuid = getStringExtra(intent, "cuid");
		if(cuid == null)
			cuid = "";
		return cuid;
	}
	
	public static RankedUser getCompetitionUser(Intent intent){
		return (RankedUser) getSerializableExtra(intent, "competition_user");
	}
	
	public static Analytics.Pair getStatisticBundle(Intent intent){
		return (Analytics.Pair) getSerializableExtra(intent, "statistic_bundle");
	}
	
	public static int getRegion(Intent intent){
		return getIntExtra(intent, "region", 0);
	}

	public static int getType(Intent intent, int defaultType){
		return getIntExtra(intent, "type", defaultType);
	}

	public static int getStockListType(Intent intent){
		return getIntExtra(intent, "stock_list_type", 8);
	}

	public static MarketSummary getIndustry(Intent intent){
		return (MarketSummary)getSerializableExtra(intent, "industry");
	}

	public static MarketInfo getStock(Intent intent){
		return (MarketInfo)getSerializableExtra(intent, "stock");
	}
	
	public static UserProfile3 getUser(Intent intent){
		return (UserProfile3) getSerializableExtra(intent, "user");
	}
	
	/**
	 * Returns null for a null intent, no extras or an absent key. Callers cast the result, so a
	 * value of another type under the key throws ClassCastException at the cast.
	 */
	public static Serializable getSerializableExtra(Intent intent, String key){
		Serializable result = null;
		if(intent != null){
			Bundle bundle = intent.getExtras();
			if(bundle != null && bundle.containsKey(key)){
				result = bundle.getSerializable(key);
			}
		}
		return result;
	}
	/**
	 * Bundle.getInt returns defaultVal when the key is missing or holds a non-int value.
	 */
	private static int getIntExtra(Intent intent, String key, int defaultVal){
		if(intent != null && intent.getExtras() != null){
			return intent.getExtras().getInt(key, defaultVal);
		} else
			return defaultVal;
	}
	
	/**
	 * Bundle.getString returns null when the stored value is not a String, which callers handle
	 * the same as an absent key.
	 */
	private static String getStringExtra(Intent intent, String key){
		if(intent != null && intent.getExtras() != null && intent.getExtras().containsKey(key)){
			return intent.getExtras().getString(key);
		}
		return null;
	}
	
	/**
	 * Uses the class name as the tag, so it finds only a fragment added under exactly that tag;
	 * returns null when none matches.
	 */
	public static BaseFragment findFragment(FragmentActivity context, Class clazz){
    	return (BaseFragment) context.getSupportFragmentManager().findFragmentByTag(clazz.getName());
    }
    
    /**
     * The tag comes from TitlePagerAdapter.describePosition with the position and class name, so
     * it must match the tag the pager adapter gives each page.
     */
    public static BaseFragment findFragment(FragmentActivity context, Class clazz, int position){
    	String tag = TitlePagerAdapter.describePosition(position, clazz.getName());
    	return (BaseFragment) context.getSupportFragmentManager().findFragmentByTag(tag);
    }
    
    /**
     * Same lookup in the parent fragment's child fragment manager, for pages nested inside a
     * fragment.
     */
    public static BaseFragment findFragment(Fragment parent, Class clazz, int position){
    	String tag = TitlePagerAdapter.describePosition(position, clazz.getName());
    	return (BaseFragment) parent.getChildFragmentManager().findFragmentByTag(tag);
    }
    
    public static void openRealTradeVerification(Context context, TraderInfo trader){
		Intent intent = new Intent(context, RealTradeVerificationActivity.class);
		intent.putExtra("trader", trader);
		context.startActivity(intent);
    }
    
    public static void openRealTradeWeb(Context context, TraderInfo trader){
		Intent intent = new Intent(context, RealTradeWebActivity.class);
		intent.putExtra("trader", trader);
		context.startActivity(intent);
    }

	/**
	 * The methods from here to the end are alternative names; each forwards its arguments
	 * unchanged to one of the open methods above.
	 */
	public static void toLogin(Context context) {
		openLogin(context);
	}

	public static void toRegister(Context context) {
		openRegister(context);
	}

	public static void openUserPage(Context context, UserProfile3 user) {
		openUserProfile(context, user);
	}

	public static void openCurrentUser(Context context, UserProfile3 user) {
		openUserProfile(context, user);
	}

	public static void openRankItem(Context context, UserProfile3 user) {
		openUserProfile(context, user);
	}

	public static void openStatUser(Context context, UserProfile3 user) {
		openUserProfile(context, user);
	}

	public static void openStockPage(Context context, MarketInfo stock, String eventLabel) {
		openStockDetail(context, stock, eventLabel);
	}

	public static void openHoldDetail(Context context, WatchlistStock stock, String cuid,
			CompetitionInfo2 competition) {
		openHoldRecord(context, stock, cuid, competition);
	}

	public static void openUrl(Context context, String url) {
		openWebViewUrl(context, url);
	}

	/** Opening an account starts with the phone verification for the trader. */
	public static void openAccountOnline(Context context, TraderInfo trader) {
		openRealTradeVerification(context, trader);
	}

	/** The trader's own trading pages. */
	public static void openAgencyTransaction(Context context, TraderInfo trader) {
		openRealTradeWeb(context, trader);
	}
}
