/*
 * Shows a finished candlestick game as a replay: the chart with the player's trades, the stock,
 * the period and its price change, and the player's avatar, name, return and rank. The intent
 * either carries the user, game and trades, which are bound at once, or a uid and pid, in which
 * case the detail is loaded through the LoadingActivity cycle of fetchData, isEmptyData and
 * onDataLoaded. Saving and deleting are queued as background messages whose outcome comes back as
 * UI messages, and both report the resulting pid to the caller under "save-pid".
 */
package com.cydavo.app.game.kline;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.base.LoadingActivity;
import com.cydavo.app.entry.indicator.AdjustType;
import com.cydavo.app.entry.indicator.IndicatorType;
import com.cydavo.app.entry.chartdata.ControlSet;
import com.cydavo.app.entry.chartdata.PkDetail;
import com.cydavo.app.entry.chartdata.RankedPlayer;
import com.cydavo.app.entry.chartdata.TradeInfo;
import com.cydavo.app.request.ArticleStatus;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.api.model.GameControlResponse;
import com.cydavo.app.api.model.PidResponse;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.utils.number.NumberFormatter;
import com.cydavo.app.views.chart.KlineGameReplayView;
import com.cydavo.app.views.chart.KlineGameSwitchView;
import com.cydavo.app.views.chart.KlineSwitchView;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;

import org.json.JSONArray;

public class KlineGameReplayActivity extends LoadingActivity implements
        KlineSwitchView.OnTypeChangeListener {

    /**
     * Builds the intent for the full-data mode, where the replay is shown without a network
     * request; the caller may add "pid", "need-joining-detect" and "show-del".
     */
    public static Intent buildReplayIntent(Context context, RankedPlayer user,
            PkDetail game, ControlSet controls) {
        Intent intent = new Intent(context, KlineGameReplayActivity.class);
        intent.putExtra("user", user);
        intent.putExtra("game", game);
        intent.putExtra("control", controls);
        return intent;
    }

    /**
     * Builds the intent for the load-by-id mode, which opens read-only and fetches the game detail
     * for the pid.
     */
    public static Intent buildUidReplayIntent(Context context, long uid,
            String pid) {
        Intent intent = new Intent(context, KlineGameReplayActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("pid", pid);
        return intent;
    }

    private ImageView exitIv;
    private KlineGameSwitchView switchView;
    private KlineGameReplayView replayView;
    private TextView stockNameTv;
    private TextView dateTv;
    private TextView changePercentTv;
    private ImageView avatarIv;
    private TextView resultTv;
    private TextView userNameTv;
    private TextView rankTv;
    private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
    private MatchTipController joiningDetector;
    /**
     * Set from the "need-joining-detect" extra; bindGameData starts a MatchTipController query
     * only when it is true.
     */
    private boolean needJoiningDetect;
    /**
     * May be null in full-data mode when the game is unsaved; it becomes the server's pid after a
     * save and null again after a delete.
     */
    private String pid;
    private RankedPlayer user;
    private PkDetail game;
    /**
     * Trades shown on the chart and sent when saving, kept in the order sortControls gives them.
     */
    private TradeInfo[] controls;
    /**
     * True in load-by-id mode and after a successful save.
     */
    private boolean readOnly = false;
    private TextView saveTv;
    private long uid;
    private boolean showDelete = false;
    private boolean saving;

    @Override
    protected void onDataLoaded(BaseResponse response) {
        applyGameDetail((GameControlResponse) response);
    }

    @Override
    protected boolean isEmptyData(BaseResponse response) {
        GameControlResponse data = (GameControlResponse) response;
        return isGameDetailEmpty(data);
    }

    /**
     * Runs only when loadFromIntent found no user and game in the intent and called loadData.
     */
    @Override
    protected BaseResponse fetchData() throws RequestException {
        return requestGameDetail();
    }

    /**
     * displayOptions is created before loadFromIntent because the full-data path binds the avatar
     * immediately.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        displayOptions = ImageLoaderUtils.createDisplayOptions(this);
        loadFromIntent();
        setSwipeBackEnable(false);
    }

    /**
     * Chooses the mode from the extras: "user", "game" and "control" together mean full data,
     * otherwise "uid" plus "pid" mean load-by-id. It touches saveTv, which is assigned only in
     * bindTitleBar from createMainView, so the main view must exist before this runs.
     */
    private void loadFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.containsKey("user")
                    && bundle.containsKey("game")
                    && bundle.containsKey("control")) {
                user = (RankedPlayer) bundle.getSerializable("user");
                game = (PkDetail) bundle.getSerializable("game");
                pid = bundle.getString("pid");
                ControlSet set = (ControlSet) bundle.getSerializable("control");
                if (set != null) {
                    controls = set.controls;
                }
                // Sorted before binding so the chart and any later save use the comparator's
                // order.
                sortControls();
            } else if (bundle != null && bundle.containsKey("uid")
                    && bundle.containsKey("pid")) {
                uid = bundle.getLong("uid");
                pid = bundle.getString("pid");
                readOnly = true;
                // A game opened by id is already stored on the server, so the save button is
                // hidden.
                saveTv.setVisibility(View.GONE);
            }
            needJoiningDetect = intent.getBooleanExtra(
                    "need-joining-detect", false);
            showDelete = intent.getBooleanExtra("show-del", false);
        }

        // Full data is shown at once; otherwise, including when the extras were missing, the
        // detail is requested by pid.
        if (user != null && game != null) {
            // only the player who played the game may save it
            if (user.uid != LoginUserManager.getInstance().getLoginUser().uid) {
                saveTv.setVisibility(View.GONE);
            }
            showMainView();
            bindGameData();
        } else {
            loadData();
        }
    }

    /**
     * Posts to the game view URL built from pid; in load-by-id mode pid is the one from the
     * intent.
     */
    protected GameControlResponse requestGameDetail() throws RequestException {
        return ResultParser.postForResult(ApiUrls.gameViewUrl(pid),
                GameControlResponse.class);
    }

    /**
     * Handles the delete and save requests queued as background messages and posts each outcome
     * back as a UI message for handleUiMessage.
     */
    @Override
    protected void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case ACTION_DELETE_ARTICLE:
                try {
                    LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
                    params.put("pid", pid);
                    // A not-ok status falls back to a default failure text when the server gives
                    // no error, and a request failure uses the network_error string.
                    ArticleStatus status = ResultParser.getForObject(
                            ApiUrls.gameDeleteUrl(), params,
                            ArticleStatus.class);
                    if (status.isOk()) {
                        sendEmptyUiMessage(ACTION_DELETE_ARTICLE_SUCCESS);
                    } else {
                        String error = status.getError();
                        sendUiMessage(ACTION_DELETE_ARTICLE_FAIL, TextFormatUtils.isBlank(error) ? "删除失败" : error);
                    }
                } catch (RequestException e) {
                    sendUiMessage(ACTION_DELETE_ARTICLE_FAIL, getString(R.string.network_error));
                    e.printStackTrace();
                }
                break;
            case ACTION_SAVE_GAME:
                // The end date sent is the code of the last candle, and item_count is the number
                // of candles.
                String date = game.kline[game.kline.length - 1].code;
                try {
                    LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
                    params.put("pkid", game.pkid);
                    params.put("uid", user.uid);
                    params.put("earn_roi", user.earnRoi);
                    params.put("rank", user.rank);
                    params.put("symbol", game.symbol);
                    params.put("stock_name", game.stockName);
                    params.put("end_date", date);
                    params.put("item_count", game.kline.length);
                    // Trades travel as a JSON array string in their sorted order.
                    params.put("control", buildControlJson());
                    PidResponse resp = ResultParser.getForResult(
                            ApiUrls.gameSaveUrl(), params, PidResponse.class, true);
                    // A null or not-ok response counts as a failure, the same as a request
                    // exception.
                    if (resp != null && resp.isOk()) {
                        sendUiMessage(ACTION_SAVE_GAME_SUCCE, resp);
                    } else {
                        sendEmptyUiMessage(ACTION_SAVE_GAME_FAIL);
                    }
                } catch (RequestException e) {
                    e.printStackTrace();
                    sendEmptyUiMessage(ACTION_SAVE_GAME_FAIL);
                }
                break;
        }
    }

    /**
     * Builds the array from each TradeInfo's toJson; with no trades it returns an empty JSON array
     * string rather than null.
     */
    private String buildControlJson() {
        if (controls != null) {
            JSONArray list = new JSONArray();
            for (int i = 0; i < controls.length; i++) {
                list.put(controls[i].toJson());
            }
            return list.toString();
        }
        return new JSONArray().toString();
    }

    /**
     * Save codes and delete codes each form a request, success and failure triple; the request
     * codes are handled in handleBackgroundMessage, the others in handleUiMessage.
     */
    private static final int ACTION_SAVE_GAME = 4097;
    private final static int ACTION_SAVE_GAME_SUCCE = 4098;
    private static final int ACTION_SAVE_GAME_FAIL = 4099;
    private static final int ACTION_DELETE_ARTICLE = 121;
    private static final int ACTION_DELETE_ARTICLE_SUCCESS = 122;
    private static final int ACTION_DELETE_ARTICLE_FAIL = 123;

    @Override
    protected void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case ACTION_SAVE_GAME_SUCCE:
                // This local pid holds the response, and the field this.pid takes its value from
                // it below.
                PidResponse pid = (PidResponse) msg.obj;
                hideLoadingDlg();
                ToastUtils.showResource(this, R.string.save_success);
                // After a save the screen becomes read-only and the new pid goes back to the
                // caller, which the single-player screen keeps so the next replay offers deletion.
                readOnly = true;
                saveTv.setVisibility(View.GONE);
                this.pid = pid.getPid();
                Intent i = new Intent();
                i.putExtra("save-pid", this.pid);
                setResult(RESULT_OK, i);
                break;
            case ACTION_SAVE_GAME_FAIL:
                hideLoadingDlg();
                ToastUtils.showResource(this, R.string.save_failed);
                break;
            // Delete success returns RESULT_OK with a null "save-pid" and closes, so the caller
            // drops its saved pid.
            case ACTION_DELETE_ARTICLE_SUCCESS:
                saving = false;
                hideLoadingDlg();
                Intent respData = new Intent();
                this.pid = null;
                respData.putExtra("save-pid", this.pid);
                setResult(RESULT_OK, respData);
                finish();
                break;
            case ACTION_DELETE_ARTICLE_FAIL:
                hideLoadingDlg();
                saving = false;
                ToastUtils.showText(this, (String) msg.obj);
                break;
        }
    }

    /**
     * Detail counts as empty when the response, its game, the game's candles or its user is
     * missing; a null trade list is allowed.
     */
    protected boolean isGameDetailEmpty(GameControlResponse data) {
        return data == null || data.getGame() == null
                || data.getGame().kline == null || data.getUser() == null;
    }

    /**
     * Load-by-id result: replaces user, game and trades, sorts the trades and binds them; empty
     * detail leaves the screen unchanged.
     */
    protected void applyGameDetail(GameControlResponse detail) {
        if (!isGameDetailEmpty(detail)) {
            user = detail.getUser();
            game = detail.getGame();
            controls = detail.getControl();
            sortControls();
            bindGameData();
        }
    }

    /**
     * Sorts the trade array in place with EntryComparator; a null array is left as is.
     */
    private void sortControls() {
        if (controls != null) {
            Comparator<TradeInfo> cmp = new EntryComparator(this);
            Arrays.sort(controls, cmp);
        }
    }

    /**
     * Inflates the replay layout and binds its views right away, so every view field is set once
     * the main view exists.
     */
    @Override
    protected View createMainView(LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.activity_kline_game_replay,
                parent, false);
        bindTitleBar(content);
        return content;
    }

    private void bindTitleBar(View content) {
        stockNameTv = (TextView) ViewInjector2.findView(content, R.id.kline_stock_tv);
        dateTv = (TextView) ViewInjector2.findView(content, R.id.kline_date_tv);
        changePercentTv = (TextView) ViewInjector2.findView(content,
                R.id.kline_changepercent_tv);
        exitIv = (ImageView) ViewInjector2.findView(content, R.id.exit_iv);

        avatarIv = (ImageView) ViewInjector2.findView(content, R.id.user_avatar_iv);
        resultTv = (TextView) ViewInjector2.findView(content, R.id.result_tv);
        userNameTv = (TextView) ViewInjector2.findView(content, R.id.user_name_tv);
        rankTv = (TextView) ViewInjector2.findView(content, R.id.rank_tv);
        saveTv = (TextView) ViewInjector2.findView(content, R.id.kline_save_tv);

        replayView = (KlineGameReplayView) ViewInjector2.findView(content,
                R.id.kline_replay_view);
        switchView = (KlineGameSwitchView) ViewInjector2.findView(content, R.id.kline_switch);
        // Volume is the indicator selected at start, matching the default label in
        // trackIndicatorClick.
        switchView.selectIndicator(IndicatorType.VOLUME);
        switchView.setListener(this);
        exitIv.setOnClickListener(new ExitClickListener(this));
        saveTv.setOnClickListener(new SaveClickListener(this));
    }

    /**
     * Fills the header, chart and player row from game, controls and user; game.kline needs at
     * least 60 candles because of the fixed first index.
     */
    private void bindGameData() {
        int last = game.kline.length - 1;
        // the change is measured from the 60th candle to the last one
        int first = 59;
        // Example: a close of 10.0 at index 59 and 11.0 at the last candle give (11 - 10) / 10 =
        // 0.1, shown as a ratio percent with two decimals.
        float changePercent = (game.kline[last].close - game.kline[first].close)
                / game.kline[first].close;
        changePercentTv.setText(NumberFormatter.formatRatioPercent(
                changePercent, 2));
        StockViews.setChangeTextColor(changePercentTv, changePercent);
        // Hyphens in both candle codes become dots, and the two codes are joined with " - ".
        String date = String.format("%s - %s", game.kline[first].code
                .replace('-', '.'), game.kline[last].code.replace('-', '.'));
        stockNameTv.setText(game.stockName);
        dateTv.setText(date);
        replayView.setData(game, controls);

        userNameTv.setText(user.nickname);
        // earnRoi is stored by the single-player screen as its ratio times 100, and the same value
        // picks the text color.
        resultTv.setText(NumberFormatter
                .formatPercentDigits(user.earnRoi, 2));
        StockViews.setChangeTextColor(resultTv, user.earnRoi);
        rankTv.setText(String.valueOf(user.rank));

        ImageLoaderUtils.loadAvatar(avatarIv, user.picture, displayOptions);

        // The match tip query starts only when the caller asked for it.
        if (needJoiningDetect) {
            joiningDetector = new MatchTipController(this);
            joiningDetector
                    .setListener(new ReplayMatchListener(this));
            joiningDetector.startQuery();
        }
    }

    @Override
    public void onPriceTypeChanged(AdjustType adjustType) {

    }

    /**
     * Switches the chart's indicator and logs the choice.
     */
    @Override
    public void onIndicatorTypeChanged(IndicatorType type) {
        replayView.setSelectedIndicator(type);
        trackIndicatorClick(type);
    }

    /**
     * Indicator types not listed in the switch keep the volume label.
     */
    private void trackIndicatorClick(IndicatorType type) {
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
        }
        Analytics.onEventWithLabel(this, "candlestick_game", label);
    }

}
