/*
 * Runs the single-player candlestick game on top of the shared play activity: it fetches a game
 * from the single-game endpoint, hides the ranking views and plays without auto-connect. When the
 * countdown ends or trading is blocked, the result dialog shows the player as the only entry and
 * the result goes as a PriceRange to KlineGameResultService through background message 124. The
 * player's return is tracked in replayUser, which also feeds the replay screen, and savedPid links
 * the game to the saved record reported back by that screen.
 */
package com.cydavo.app.game.kline;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.cydavo.R;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.entry.chartdata.ControlSet;
import com.cydavo.app.entry.chartdata.PkDetail;
import com.cydavo.app.entry.chartdata.PriceRange;
import com.cydavo.app.entry.chartdata.RankedPlayer;
import com.cydavo.app.entry.chartdata.TradeInfo;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;

public class KlineGameSinglerActivity extends BaseKlineGamePlayActivity {

    /**
     * Passed to the replay screen; turned off when the replay result says to stop detecting.
     */
    boolean needJoiningDetect = true;
    ResultDialog resultDialog;
    /**
     * Copy of the logged-in player with rank fixed at 1, used for the result dialog, the replay
     * and the submitted return.
     */
    private RankedPlayer replayUser;
    private MatchTipController joiningDetector;
    /**
     * Pid of this game's saved record as reported by the replay screen; cleared at each new game
     * so "show-del" goes false.
     */
    private String savedPid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the parent's onCreate runs so the flag is already in place during the
        // parent's setup.
        setAutoConnect(false);
        super.onCreate(savedInstanceState);
        showLoadingTip(getString(R.string.is_loading));
        rankListView.setVisibility(View.GONE);
        rankTv.setVisibility(View.GONE);
        rankDivider.setVisibility(View.GONE);

        replayUser = new RankedPlayer();
        replayUser.uid = user.uid;
        replayUser.nickname = user.nickname;
        replayUser.picture = user.picture;
        replayUser.rank = 1;

        joiningDetector = new MatchTipController(this);
        joiningDetector.setListener(new SinglerMatchListener(this));

        loadData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        resumeCountdown();
    }

    /**
     * The countdown pauses while the screen is stopped and resumes in onRestart when it comes
     * back.
     */
    @Override
    protected void onStop() {
        super.onStop();
        pauseCountdown();
    }

    @Override
    protected void onRefreshSuccess(BaseResponse data) {
        showGame((PkDetail) data);
    }

    /**
     * A new game has no saved record yet, and the join tip query starts with it.
     */
    @Override
    protected void onGameStarted() {
        super.onGameStarted();
        savedPid = null;
        joiningDetector.startQuery();
    }

    /**
     * Both this and requestSingleGame post to the single-game URL; the other one serves
     * fetchRefreshData.
     */
    @Override
    protected PkDetail createGameData() throws RequestException {
        PkDetail data = ResultParser.postForResult(ApiUrls.gameSingleUrl(),
                PkDetail.class);
        return data;
    }

    @Override
    protected BaseResponse fetchRefreshData() throws RequestException {
        return requestSingleGame();
    }

    protected PkDetail requestSingleGame() throws RequestException {
        PkDetail data = ResultParser.postForResult(ApiUrls.gameSingleUrl(),
                PkDetail.class);
        return data;
    }

    /**
     * Refresh path: a game with candles shows the matching loader and is prepared, while one
     * without candles is ignored.
     */
    protected void showGame(PkDetail data) {
        boolean result = isGameDataMissing(data);
        if (result) {
        } else {
            matchingLoading.setVisibility(View.VISIBLE);
            prepareGame(data);
        }
    }

    /**
     * Only missing candles count as missing data.
     */
    @Override
    protected boolean isGameDataMissing(PkDetail data) {
        return data.kline == null;
    }

    @Override
    protected void onGameDataLoaded(PkDetail detail) {
        boolean result = isGameDataMissing(detail);
        if (result) {
        } else {
            prepareGame(detail);
        }
    }

    /**
     * Clearing started keeps showResultDialog from running for a game whose refresh failed.
     */
    @Override
    protected void onRefreshError() {
        super.onRefreshError();
        started = false;
    }

    /**
     * The first argument is kept times 100 as the player's return, e.g. 0.125 becomes 12.5.
     */
    @Override
    public void onPriceRangeChanged(float price, float volume) {
        super.onPriceRangeChanged(price, volume);
        replayUser.earnRoi = price * 100;
    }

    /**
     * Opens this game's own replay, with the chart's markers as the trades and replayUser as the
     * player.
     */
    @Override
    protected void startReplay(int pos) {
        ControlSet controls = new ControlSet();
        controls.controls = klineView.getMarkers();
        controls.uid = replayUser.uid;
        Intent intent = KlineGameReplayActivity.buildReplayIntent(this,
                replayUser, gameData, controls);
        // "show-del" is true only when this game was saved during an earlier replay visit.
        intent.putExtra("need-joining-detect", needJoiningDetect);
        intent.putExtra("pid", savedPid);
        intent.putExtra("show-del", savedPid != null);
        // request code of the replay screen
        startActivityForResult(intent, 4645);
        Analytics.onEventWithLabel(this, "candlestick_analyse", "查看自己");
    }

    @Override
    protected void onCountdownFinished() {
        showResultDialog();
    }

    @Override
    protected void onTradeBlocked() {
        showResultDialog();
    }

    /**
     * Code 124 is consumed here and not passed to the parent.
     */
    @Override
    protected void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case 124:
                PriceRange data = (PriceRange) msg.obj;
                startResultService(data);
                break;
            default:
                super.handleBackgroundMessage(msg);
        }
    }

    private void startResultService(PriceRange data) {
        Intent intent = new Intent(this, KlineGameResultService.class);
        intent.putExtra("game-result", data);
        startService(intent);
    }

    /**
     * Ends the game once: clearing started blocks a second call from the other trigger. Trading
     * buttons are disabled, then the one-player dialog opens and the result is submitted.
     */
    private void showResultDialog() {
        if (started) {
            started = false;
            buyOrSellTv.setEnabled(false);
            passTv.setEnabled(false);
            // a position still held when the game ends is sold automatically
            if (state == 16) {
                buyOrSellTv.setText(R.string.auto_sell);
                TradeInfo trade = new TradeInfo();
                trade.buy = false;
                trade.index = klineView.getLastIndex();
                klineView.addMarker(trade);
            }
            resultDialog = new ResultDialog(this, replayUser,
                    new RankedPlayer[] { replayUser });
            resultDialog.setBeginAgainListener(new RestartClickListener(this));
            resultDialog.show();
            submitResult();
        }
    }

    /**
     * PriceRange fields carry the result: label is the game's pkid, high the player's return and
     * low the stock's change, which KlineGameResultService maps to earn_roi and during_up_per.
     */
    private void submitResult() {
        PriceRange range = new PriceRange();
        range.label = gameData.pkid;
        range.high = replayUser.earnRoi;
        range.low = calcChangePercent();
        sendBackgroundMessage(124, range);
    }

    /**
     * Puts the matching views back and asks for a fresh game.
     */
    final void resetView() {
        matchingLoading.setVisibility(View.VISIBLE);
        matchingContainer.setVisibility(View.VISIBLE);
        readyTimerTv.setVisibility(View.GONE);
        matchingTv.setText("");
        refreshData();
    }

    /**
     * Only the replay request with RESULT_OK is used; "save-pid" reads as null after a delete or
     * when no save happened, and a false "keep-detecting" stops the join tip for later replays
     * too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (4645 == requestCode
                && resultCode == RESULT_OK
                && data != null) {
            boolean keepTip = data.getBooleanExtra("keep-detecting", true);
            savedPid = data.getStringExtra("save-pid");
            if (!keepTip) {
                needJoiningDetect = false;
                joiningDetector.hideTip();
            }
        }
    }

}
