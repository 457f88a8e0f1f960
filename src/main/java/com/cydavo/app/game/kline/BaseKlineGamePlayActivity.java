/*
 * Base screen for a timed candlestick trading game: it loads match data through subclass hooks,
 * shows a matching layer, runs a three-second ready countdown and then a per-second game
 * countdown, both driven by UI messages handled in handleUiMessage. While the game runs, the
 * buy/sell button toggles between STATE_READY and SELL_STATE and places markers on the chart, and
 * the pass button advances the chart; both refresh the count of remaining candles. Subclasses
 * supply data through createGameData, call prepareGame to begin, and react through the empty hook
 * methods and startReplay. ResultDialog and RankDetailAdapter present the final ranking using
 * gameData, startIndex and imageLoader from this activity.
 */
package com.cydavo.app.game.kline;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cydavo.R;
import com.cydavo.app.entry.QuoteSnapshot;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.entry.chartdata.MatchDetail;
import com.cydavo.app.entry.chartdata.PkDetail;
import com.cydavo.app.entry.chartdata.RankedPlayer;
import com.cydavo.app.entry.chartdata.RoomStatus;
import com.cydavo.app.entry.chartdata.TradeInfo;
import com.cydavo.app.entry.indicator.AdjustType;
import com.cydavo.app.entry.indicator.IndicatorType;
import com.cydavo.app.game.KlineSocketActivity;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.DateUtils;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.NumberFormats;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.utils.image.DrawableLoader;
import com.cydavo.app.views.ViewCompatUtils;
import com.cydavo.app.views.dialog.MaterialAlertDialog;
import com.cydavo.app.views.chart.KlineGameSwitchView;
import com.cydavo.app.views.chart.KlineGameView;
import com.cydavo.app.views.chart.KlineSwitchView;
import com.cydavo.app.views.chart.PriceRangeListener;
import com.cydavo.app.views.listview.BaseExpandableAdapter;
import com.cydavo.app.views.listview.PinnedHeaderListView;
import com.cydavo.app.views.text.TypeWriterTextView;
import com.cydavo.common.dialog.BaseDialog;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;
import com.cydavo.common.utils.ScreenUtils;

import java.util.LinkedHashMap;

public abstract class BaseKlineGamePlayActivity extends KlineSocketActivity implements OnClickListener,
		KlineSwitchView.OnTypeChangeListener, PriceRangeListener {
	/** 开始前倒计时消息 */
	static final int START_COMMAND = 116;

	/** 买入状态 */
	static final int STATE_READY = 1;

	/** 游戏基类的按钮 */
	protected TextView leftNumTv, buyOrSellTv, passTv;
	/** 排名 */
	protected TextView rankTv;
	/** K线图 */
	protected KlineGameView klineView;
	/** 指标切换 */
	private KlineGameSwitchView switchView;
	/** 比赛的数据 */
	protected PkDetail gameData;
	/** 排名列表 */
	protected ListView rankListView;
	/**
	 * Avatar display options, shared by the title bar and the ranking rows.
	 */
	protected DisplayImageOptions imageLoader;
	/** 匹配加载布局 */
	protected View matchingLoading;
	/** 匹配容器 */
	protected View matchingContainer;
	/** 对战匹配的TextView */
	protected TextView matchingTv;
	/** 买卖状态 */
	protected int state = STATE_READY;
	/** 比赛是否已开始 */
	protected boolean started = false;
	/** 等待3秒钟的倒计时 */
	protected TextView readyTimerTv;
	/** 当前登录用户 */
	protected UserProfile2 user;

	/** 游戏开始 */
	protected void onGameStarted() {
	}

	/** 给子类预留的计时回调 */
	protected void onCountdownTick(int leftNum) {
	}

	/** 买入卖出后的回调方法 */
	protected void onTradeChanged(TradeInfo trade) {
	}

	/** 子类执行观望后的回调方法 */
	protected void onPass(int index) {
	}

	/** 客户端游戏倒计时结束 */
	protected void onCountdownFinished() {
	}

	/** 没有更多K线，不能再交易了 */
	protected void onTradeBlocked() {
	}

	/** 比赛暂停 */
	@Override
	public void onGamePause() {
	}

	/** 比赛继续 */
	@Override
	public void onGameResume() {
	}

	@Override
	protected BaseResponse fetchData() throws RequestException {
		// fetchData, isEmptyData and onDataLoaded each forward to a subclass hook, casting the
		// response to PkDetail, so only a PkDetail may flow through them.
		return createGameData();
	}

	/**
	 * 由子类实现该方法，返回初始化比赛数据
	 */
	protected PkDetail createGameData() throws RequestException {
		// Returns null unless a subclass overrides it with the match data.
		return null;
	}

	/**
	 * 由子类实现该方法，检查比赛数据
	 * 
	 * @param response
	 * @return 比赛数据是否缺失
	 */
	protected boolean isGameDataMissing(PkDetail response) {
		// Defaults to treating the data as present.
		return false;
	}

	@Override
	protected boolean isEmptyData(BaseResponse response) {
		return isGameDataMissing((PkDetail) response);
	}

	@Override
	protected void onDataLoaded(BaseResponse response) {
		onGameDataLoaded((PkDetail) response);
	}

	/** 由子类实现：查看结果列表中第index位选手的回放 */
	protected abstract void startReplay(int index);

	/** 由子类实现成功获取比赛数据后的回调方法 */
	protected void onGameDataLoaded(PkDetail response) {

	}

	@Override
	protected void onRoomStatus(RoomStatus status) {
		// do nothing
	}

	@Override
	protected void onPkDetail(PkDetail pkDetail) {
		// do nothing
	}

	@Override
	protected void onMatchDetail(MatchDetail match) {
		// do nothing
	}

	@Override
	protected void onRankedPlayer(RankedPlayer rankedPlayer) {
		// do nothing
	}

	@Override
	public void onSocketError(Object code) {

	}

	@Override
	public void onSocketDisconnect() {

	}

	@Override
	protected void disconnectSocket() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
		super.onCreate(savedInstanceState, persistentState);
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		ViewCompatUtils.setBackgroundCompat(getRootLayout(), null);
	}

	@Override
	protected View createMainView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.activity_kline_game_play, null);
		// Created before bindTitleBar, which loads the user's avatar with these options.
		imageLoader = ImageLoaderUtils.createAvatarOptions(this);
		bindTitleBar(root);
		return root;
	}

	/** 头像 */
	private ImageView avatarIv;
	/** 用户名 */
	private TextView userNameTv;
	/** 比赛倒计时 */
	private TextView counterTv;
	/** 退出按钮 */
	private ImageView exitIv;
	/** 比赛结果 */
	private TextView resultTv;

	/** 绑定视图 */
	private void bindTitleBar(View root) {
		avatarIv = (ImageView) ViewInjector2.findView(root, R.id.user_avatar_iv);
		userNameTv = (TextView) ViewInjector2.findView(root, R.id.user_name_tv);
		rankListView = (ListView) ViewInjector2.findView(root, R.id.rank_lv);
		klineView = (KlineGameView) ViewInjector2.findView(root, R.id.kline_game_view);
		switchView = (KlineGameSwitchView) ViewInjector2.findView(root, R.id.kline_switch);
		counterTv = (TextView) ViewInjector2.findView(root, R.id.game_counter_tv);
		buyOrSellTv = (TextView) ViewInjector2.findView(root, R.id.buy_or_sell_tv);
		passTv = (TextView) ViewInjector2.findView(root, R.id.pass_tv);
		rankTv = (TextView) ViewInjector2.findView(root, R.id.rank_tv);
		exitIv = (ImageView) ViewInjector2.findView(root, R.id.exit_iv);
		leftNumTv = (TextView) ViewInjector2.findView(root, R.id.left_kline_num_tv);
		resultTv = (TextView) ViewInjector2.findView(root, R.id.result_tv);
		rankDivider = ViewInjector2.findView(root, R.id.rank_divider);

		buyOrSellTv.setOnClickListener(this);
		passTv.setOnClickListener(this);
		exitIv.setOnClickListener(this);

		// Trading stays disabled until startGame enables both buttons.
		buyOrSellTv.setEnabled(false);
		passTv.setEnabled(false);

		// The indicator is selected before the listener is registered, so any callback from this
		// initial selection cannot reach onIndicatorTypeChanged or its analytics.
		switchView.selectIndicator(IndicatorType.VOLUME);
		switchView.setListener(this);

		// The matching layer's child views are looked up inside matchingLoading rather than root.
		matchingLoading = ViewInjector2.findView(root, R.id.matching_loading);
		matchingContainer = ViewInjector2.findView(matchingLoading, R.id.matching_container);
		matchingTv = (TextView) ViewInjector2.findView(matchingLoading, R.id.matching_tv);
		waitingTypeTv = (TypeWriterTextView) ViewInjector2.findView(matchingLoading, R.id.waiting_matching_type_tv);
		closeIv = (ImageView) ViewInjector2.findView(matchingLoading, R.id.close_iv);
		loadingTipTv = (TextView) ViewInjector2.findView(matchingLoading, R.id.game_loading_tip_tv);
		readyTimerTv = (TextView) ViewInjector2.findView(matchingLoading, R.id.ready_timer_tv);

		// Clicks on the matching layer fall to onClick's default branch, so taps on it do nothing.
		matchingLoading.setOnClickListener(this);
		closeIv.setOnClickListener(this);

		int iconSize = AppUtils.dpToPx(this, 18);
		Drawable waterDrawable = DrawableLoader.loadDrawable(this, "ic_betting_time", iconSize, iconSize);
		// Bounds are set explicitly because setCompoundDrawables, unlike its WithIntrinsicBounds
		// variant, draws with the drawable's existing bounds.
		waterDrawable.setBounds(0, 0, iconSize, iconSize);
		counterTv.setCompoundDrawables(waterDrawable, null, null, null);

		// The picture and nickname are read right below, so a logged-in user is required here.
		user = LoginUserManager.getInstance().getLoginUser();

		ImageLoaderUtils.loadAvatar(avatarIv, user.picture, imageLoader);
		userNameTv.setText(user.nickname);
		// Range changes on the chart come back through onPriceRangeChanged, which updates
		// resultTv.
		klineView.setPriceRangeListener(this);
	}

	// 等待页面上的打字提示器
	private TypeWriterTextView waitingTypeTv;
	/** 匹配页面可以关闭的按钮 */
	private ImageView closeIv;
	// 显示比赛加载的字段
	private TextView loadingTipTv;

	protected void showLoadingTip(String message) {
		loadingTipTv.setText(message);
	}

	/** 排名分割线 **/
	protected View rankDivider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 初始化不允许手势关闭
		setSwipeBackEnable(false);
	}

	@Override
	public void onPriceRangeChanged(float first, float second) {
		ProfitTextFormatter.bindProfitText(resultTv, first, second);
	}

	/** 卖出状态 */
	private static final int SELL_STATE = 16;

	/** 倒计时间 */
	private int countdownSeconds;
	/** K线总个数 */
	private int klineCount;
	/** 买卖的时候所在的index值 */
	private int buyIndex, sellIndex;
	/** 退出比赛消息窗 */
	MaterialAlertDialog exitDialog;
	/** 游戏倒计时暂停 */
	private volatile boolean paused = false;
	/** 开始前3秒钟的倒计时 */
	private int readyCountdown;
	/** 存储开始读到第一根K线的index */
	private int startIndex;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exit_iv:
			showExitDialog(getString(R.string.exit_on_gaming_tip));
			break;
		case R.id.buy_or_sell_tv:

			// A new TradeInfo is built on each click and passed to onTradeChanged after both
			// branches, including when isTradeBlocked stopped the trade, in which case its fields
			// keep their defaults.
			TradeInfo trade = new TradeInfo();
			// 处于买入状态时，执行买入操作
			if (state == STATE_READY) {
				// Buying records the chart's last index and flips the button to sell; the next
				// click sells at whatever index is current then.
				if (!isTradeBlocked()) {
					buyOrSellTv.setText(R.string.sell);
					state = SELL_STATE;
					buyIndex = klineView.getLastIndex();

					// 设置买入标记
					trade.buy = true;
					trade.index = buyIndex;
					klineView.addMarker(trade);
					// Remaining candles are the total minus those up to the last index; e.g. 100
					// candles with last index 59 leaves 40.
					leftNumTv.setText(String.valueOf(klineCount - klineView.getLastIndex() - 1));
				}
			} else if (state == SELL_STATE) {
				if (!isTradeBlocked()) {
					buyOrSellTv.setText(R.string.buy);
					state = STATE_READY;
					sellIndex = klineView.getLastIndex();

					// 设置卖出标记
					trade.buy = false;
					trade.index = sellIndex;
					klineView.addMarker(trade);
					leftNumTv.setText(String.valueOf(klineCount - klineView.getLastIndex() - 1));
				}
			}
			onTradeChanged(trade);
			break;
		case R.id.pass_tv:
			if (!isTradeBlocked()) {
				// The subclass gets the index before extendIndicators moves the chart on, then the
				// remaining count is refreshed.
				onPass(klineView.getLastIndex());
				klineView.extendIndicators();
				leftNumTv.setText(String.valueOf(klineCount - klineView.getLastIndex() - 1));
			}
			break;
		case R.id.close_iv:
			// Leaving during matching ends the screen directly, without the exit confirmation.
			Analytics.onEventWithLabel(this, "candlestick_game", "退出匹配");
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 没有更多K线时拦截交易
	 */
	private boolean isTradeBlocked() {
		// Each attempt after the last candle fires onTradeBlocked again, so the hook can run once
		// per click.
		if (klineView.hasMoreKline()) {
			return false;
		} else {
			onTradeBlocked();
			return true;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only an exit dialog that is currently showing is resized after a configuration change.
		if (exitDialog != null && exitDialog.isShowing()) {
			exitDialog.resizeToScreen();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed to the same exit confirmation as the exit icon.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			showExitDialog(getString(R.string.exit_on_gaming_tip));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPriceTypeChanged(AdjustType type) {
	}

	@Override
	public void onIndicatorTypeChanged(IndicatorType type) {
		klineView.setIndicatorType(type);
		trackIndicatorClick(type);
	}

	private void trackIndicatorClick(IndicatorType type) {
		// Indicator types other than the four listed keep the volume label.
		String label = "成交量点击";
		switch (type) {
		case VOLUME:
			label = "成交量点击";
			break;
		case MACD:
			label = "MACD点击";
			break;
		case KDJ:
			label = "KDJ点击";
			break;
		case BOLL:
			label = "BOLL点击";
			break;

		default:
			break;
		}
		Analytics.onEventWithLabel(this, "candlestick_game", label);
	}

	protected void showExitDialog(String message) {
		// Before the game starts the screen just finishes; once started, leaving needs
		// confirmation.
		if (started) {
			// The dialog is built once and reused, so message only takes effect on the first call.
			if (exitDialog == null) {
				exitDialog = new MaterialAlertDialog(this);
				LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
				params.put("title", message);
				params.put("listener", new GameExitClickListener(this));
				exitDialog.showCancelAndConfirm(params);
			}
			exitDialog.show();
		} else {
			finish();
		}
	}

	protected void prepareGame(PkDetail gameData) {
		this.gameData = gameData;
		// 隐藏匹配容器，显示开始比赛倒计时器
		matchingContainer.setVisibility(View.GONE);
		readyTimerTv.setVisibility(View.VISIBLE);
		// START_COMMAND handling shows 3, 2 and 1 a second apart, then calls startGame on the next
		// message, when the counter has reached 0.
		readyCountdown = 3;
		// Each prepared game begins in the buy state with the button labelled accordingly.
		state = STATE_READY;
		buyOrSellTv.setText(R.string.buy);
		sendEmptyUiMessage(START_COMMAND);
	}

	/** 比赛倒计时消息 */
	private static final int GAME_COUNTDOWN_COMMAND = 115;

	/** 开始比赛 */
	void startGame(PkDetail game) {
		// 按钮可用
		buyOrSellTv.setEnabled(true);
		passTv.setEnabled(true);
		// Setting started switches showExitDialog from finishing at once to asking for
		// confirmation.
		started = true;
		// 隐藏匹配布局
		matchingLoading.setVisibility(View.GONE);
		waitingTypeTv.stop();
		// The duration is truncated to whole seconds for the tick loop.
		countdownSeconds = (int) game.duration;
		counterTv.setText(DateUtils.formatCountdown(game.duration));
		// Without candles the user is alerted and the game countdown is never started.
		if (game.kline != null) {
			klineView.setChartData(game);
			klineCount = game.kline.length;
			leftNumTv.setText(String.valueOf(klineCount - klineView.getLastIndex() - 1));
			// 存储第一根K线位置
			startIndex = klineView.getLastIndex();
			// Starts the once-per-second loop in handleUiMessage.
			sendEmptyUiMessage(GAME_COUNTDOWN_COMMAND);
			onGameStarted();
		} else {
			// K线数据异常，提示用户
			ToastUtils.showAlert(this, "K线数据异常，请重试!", null, new FinishClickListener(this), false);
		}
	}

	@Override
	protected void handleUiMessage(Message message) {
		// K线游戏倒计时消息
		if (message.what == GAME_COUNTDOWN_COMMAND) {
			// 倒计时结束
			if (countdownSeconds == 0) {
				// At zero the loop stops rescheduling and hands over to onCountdownFinished.
				onCountdownFinished();
			} else {
				// A tick arriving while paused is dropped without rescheduling; resumeCountdown
				// restarts the loop.
				if (!paused) {
					countdownSeconds--;
					counterTv.setText(DateUtils.formatCountdown(countdownSeconds));
					sendEmptyUiMessageDelayed(GAME_COUNTDOWN_COMMAND, 1000);
				}
			}
		} else if (message.what == START_COMMAND) {
			if (readyCountdown == 0) {
				// 倒计时结束则开始游戏
				startGame(gameData);
			} else {
				// The number is shown before decrementing, so the last value displayed is 1.
				readyTimerTv.setText(String.valueOf(readyCountdown));
				readyCountdown--;
				sendEmptyUiMessageDelayed(START_COMMAND, 1000);
			}
		} else {
			// Message codes other than the two countdowns go to the base class.
			super.handleUiMessage(message);
		}
	}

	/** 暂停游戏倒计时 */
	void pauseCountdown() {
		paused = true;
		// Removing queued ticks keeps an already scheduled tick from decrementing during the
		// pause.
		removeUiMessages(GAME_COUNTDOWN_COMMAND);
	}

	/** 暂停后重新开始倒计时 */
	void resumeCountdown() {
		paused = false;
		// The first tick after resuming comes a full second later.
		sendEmptyUiMessageDelayed(GAME_COUNTDOWN_COMMAND, 1000);
	}

	/** 计算比赛期间的涨跌幅 */
	float calcChangePercent() {
		// Change from the close at startIndex to the close of the last candle; e.g. closes of 10.0
		// and 12.0 give 0.2. The result dialog computes the same figure.
		QuoteSnapshot[] klines = gameData.kline;
		float sellPrice = klines[startIndex].close, buyPrice = klines[klines.length - 1].close;
		return (buyPrice - sellPrice) / sellPrice;
	}

	/**
	 * Being an inner class, it reads gameData and startIndex from the activity, so it must only be
	 * built after startGame has set them.
	 */
	class ResultDialog extends BaseDialog {

		PinnedHeaderListView resultList;
		ImageView resultIv;
		TextView companyTv, gameTimeTv, changePercentTv;
		ImageView closeIv;
		TextView beginAgainTv;
		Activity activity;

		final Handler handler = new Handler();
		final Runnable dismissRunnable = new DialogRunnable(this);
		RankDetailAdapter adapter;

		public ResultDialog(Activity context, RankedPlayer player, RankedPlayer[] players) {
			super(context);
			activity = context;
			View view = View.inflate(context, R.layout.dialog_kline_game_result, null);
			resultList = (PinnedHeaderListView) ViewInjector2.findView(view, R.id.rank_lv);
			resultIv = (ImageView) ViewInjector2.findView(view, R.id.rank_result_iv);
			companyTv = (TextView) ViewInjector2.findView(view, R.id.company_tv);
			gameTimeTv = (TextView) ViewInjector2.findView(view, R.id.game_time_slot);
			changePercentTv = (TextView) ViewInjector2.findView(view, R.id.change_percent_tv);
			closeIv = (ImageView) ViewInjector2.findView(view, R.id.close_iv);
			beginAgainTv = (TextView) ViewInjector2.findView(view, R.id.begin_again_tv);

			companyTv.setText(String.format("比赛股票: %s", gameData.stockName));
			QuoteSnapshot[] klines = gameData.kline;
			float sellPrice = klines[startIndex].close, buyPrice = klines[klines.length - 1].close;
			float changePercent = (buyPrice - sellPrice) / sellPrice;
			changePercentTv.setText(NumberFormats.NumberFormatter.formatRatioPercent(changePercent, 2));
			StockViews.setChangeTextColor(changePercentTv, changePercent);
			// Hyphens inside each candle code become dots, so the hyphen joining first and last
			// code is the only one left.
			String time = String.format("%s-%s", klines[startIndex].code.replace('-', '.'),
					klines[klines.length - 1].code.replace('-', '.'));
			gameTimeTv.setText(time);

			// 设置比赛结果
			if (player.rank == 1) {
				// Ranks 1, 2 and 3 each get their own image; every other rank gets ic_game_pity.
				resultIv.setImageResource(R.drawable.ic_game_champion);
			} else if (player.rank == 2) {
				resultIv.setImageResource(R.drawable.ic_game_second);
			} else if (player.rank == 3) {
				resultIv.setImageResource(R.drawable.ic_game_third);
			} else {
				resultIv.setImageResource(R.drawable.ic_game_pity);
			}

			adapter = new RankDetailAdapter(players);
			resultList.setAdapter(adapter);
			setContentView(view);
			// Taps outside do not dismiss; closing goes through closeIv.
			setCanceledOnTouchOutside(false);
			// The window size is applied here and again each time the dialog regains focus.
			layoutWindow();

			// 关闭按钮的点击监听
			closeIv.setOnClickListener(new DialogDismissListener(this));
		}

		void setBeginAgainListener(View.OnClickListener listener) {
			beginAgainTv.setOnClickListener(listener);
		}

		@Override
		public void resizeToScreen() {
			// Each call cancels the pending dismissRunnable and posts it again 300 ms out, so a
			// burst of calls leads to a single run 300 ms after the last one.
			handler.removeCallbacks(dismissRunnable);
			handler.postDelayed(dismissRunnable, 300);
		}

		/**
		 * 布局Dialog
		 */
		final void layoutWindow() {
			final Window window = getWindow();
			// 调整Dialog位置、宽高
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.x = 0;
			params.y = 0;
			// 获取屏幕大小
			int[] coor = ScreenUtils.getScreenSize(activity);
			Resources resources = BaseKlineGamePlayActivity.this.getResources();
			// 设置宽度
			params.width = resources.getDimensionPixelSize(R.dimen.kline_game_result_dialog_width);
			// The shorter screen side gives the same height in portrait and landscape; e.g. a 1080
			// x 1920 screen uses 1080, and 85% of that is 918 px.
			int screenHeight = Math.min(coor[0], coor[1]);
			// 设置高度
			int maxHeight = (int) (screenHeight * 0.85);
			params.height = maxHeight;
			window.setAttributes(params);
		}

		@Override
		public void onWindowFocusChanged(boolean hasFocus) {
			super.onWindowFocusChanged(hasFocus);
			if (hasFocus) {
				layoutWindow();
			}
		}
	}

	/**
	 * Expandable adapter with a single group whose header is the title layout and whose children
	 * are the ranked players in array order.
	 */
	class RankDetailAdapter extends BaseExpandableAdapter {
		Activity context;
		final BaseKlineGamePlayActivity activity = BaseKlineGamePlayActivity.this;
		RankedPlayer[] ranks;

		RankDetailAdapter(RankedPlayer[] ranks) {
			this.context = BaseKlineGamePlayActivity.this;
			this.ranks = ranks;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return ranks[childPosition];
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Every child reports id 0.
			return 0;
		}

		@Override
		public int getGroupCount() {
			return 1;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A null array yields an empty group instead of throwing.
			return ranks == null ? 0 : ranks.length;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
			// Holders are created only with a newly inflated view; recycled views reuse the holder
			// stored in their tag.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.listitem_kline_game_rank_detail, null);
				ItemViewHolder holder = new ItemViewHolder();
				holder.rankImage = (ImageView) ViewInjector2.findView(convertView, R.id.rank_num_iv);
				holder.playerLayout = ViewInjector2.findView(convertView, R.id.player_layout);
				holder.avatarIv = (ImageView) ViewInjector2.findView(convertView, R.id.user_avator_iv);
				holder.playerNameTv = (TextView) ViewInjector2.findView(convertView, R.id.player_tv);
				holder.earningsTv = (TextView) ViewInjector2.findView(convertView, R.id.game_earnings_tv);
				holder.earnMoneyTv = (TextView) ViewInjector2.findView(convertView, R.id.earn_money_tv);
				holder.onceMoreTv = (TextView) ViewInjector2.findView(convertView, R.id.once_more_tv);
				convertView.setTag(holder);
			}
			ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
			RankedPlayer rank = ranks[childPosition];
			if (rank.rank == 1) {
				holder.rankImage.setImageResource(R.drawable.ic_ranking_1);
			} else if (rank.rank == 2) {
				holder.rankImage.setImageResource(R.drawable.ic_ranking_2);
			} else if (rank.rank == 3) {
				holder.rankImage.setImageResource(R.drawable.ic_ranking_3);
			} else {
				holder.rankImage.setImageResource(R.drawable.ic_ranking_loser);
			}

			// Uses the avatar options the activity built in createMainView.
			ImageLoaderUtils.loadAvatar(holder.avatarIv, rank.picture, imageLoader);
			holder.playerNameTv.setText(rank.nickname);
			holder.earningsTv.setText(NumberFormats.NumberFormatter.formatPercent(rank.earnRoi));
			StockViews.setChangeTextColor(holder.earningsTv, rank.earnRoi);
			holder.earnMoneyTv.setText(String.valueOf(rank.winCoin));
			// Listeners are replaced on every bind so a recycled row acts on its current player
			// and position.
			holder.playerLayout.setOnClickListener(new ProfileClickListener(this, rank));
			holder.onceMoreTv.setOnClickListener(new PositionClickListener(this, childPosition));
			return convertView;
		}

		@Override
		public View getGroupView(int groupPosition, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.title_kline_game_rank_detail, null);
			}
			return convertView;
		}

		class ItemViewHolder {
			ImageView rankImage;
			View playerLayout;
			ImageView avatarIv;
			TextView playerNameTv;
			TextView earningsTv;
			TextView earnMoneyTv;
			TextView onceMoreTv;
		}
	}
}
