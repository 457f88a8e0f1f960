/*
 * Runs one online K-line match on top of BaseKlineGamePlayActivity by reacting to socket callbacks
 * in game order. Room status messages drive the matching UI, and PkDetail starts the game by
 * splitting the players into self and opponents. RankedPlayer updates then change opponents'
 * returns and recompute the own rank, and MatchDetail ends the game by quitting the room and
 * showing the result dialog. The players array, the selfPlayer object and rankAdapter are set in
 * onPkDetail and read by later callbacks, so that message has to come first. Replays of result
 * players open KlineGameReplayActivity. A pid saved there is kept per player index in pids, and
 * sent back when the same replay is opened again.
 */
package com.cydavo.app.game.kline;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.chartdata.ControlSet;
import com.cydavo.app.entry.chartdata.MatchDetail;
import com.cydavo.app.entry.chartdata.PkDetail;
import com.cydavo.app.entry.chartdata.RankedPlayer;
import com.cydavo.app.entry.chartdata.RoomStatus;
import com.cydavo.app.entry.chartdata.TradeInfo;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.dialog.MaterialAlertDialog;
import com.cydavo.common.utils.Logger;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * K线大赛游戏界面
 */
public class KlineGamePlayActivity extends BaseKlineGamePlayActivity {
    
    /**
     * Kept only when the match detail has at least one player; startReplay indexes its players by
     * the position chosen in the result dialog.
     */
    private MatchDetail gameResult;

    ResultDialog resultDialog;

    /** 最后一根K柱弹出框 */
    private MaterialAlertDialog lastKlineDialog;

    /** 操作超时弹出框 */
    private MaterialAlertDialog timeoutDialog;

    /** 错误消息弹出框 */
    private MaterialAlertDialog errorDialog;

    MaterialAlertDialog matchingTimeoutDialog;
    
    /**
     * Index of the result player whose replay is open, so the pid returned from the replay lands
     * in the matching slot of pids.
     */
    private int selectedIndex;
    
    /**
     * True from game start until the automatic sell in onTradeBlocked has run, so that sell is
     * sent at most once per game.
     */
    private boolean gameReady;
    
    private RankedPlayer[] players;
    
    /**
     * One slot per result player, all null when allocated at match end. A slot is filled only
     * after a replay returns a saved pid.
     */
    private String[] pids;
    
    /**
     * The same object as the own entry in players, so updates made through either reference are
     * seen by both.
     */
    private RankedPlayer selfPlayer;
    
    private RankAdapter rankAdapter;
    
    @Override
    public void onGamePause() {

    }

    @Override
    public void onGameResume() {

    }

    @Override
    protected void onRoomStatus(RoomStatus data) {
        Logger.log("KlineGamePlayActivity", "onGameLogin...");
        // The timeout status is checked before any error text; any other status text is shown as
        // matching progress.
        if (!TextFormatUtils.isBlank(data.roomStatus) && data.roomStatus.equals("匹配超时")) {
            // 匹配超时
            showMatchingTimeoutDialog();
        } else if (!TextFormatUtils.isBlank(data.error)) {
            // 错误消息
            showErrorDialog(data.error);
        } else {
            // 匹配中，继续
            matchingTv.setText(data.roomStatus);
        }
    }

    /**
     * Puts the matching UI back into its waiting state and reconnects by sending a login on a new
     * socket connection.
     */
    final void isTradeBlocked() {
        matchingLoading.setVisibility(View.VISIBLE);
        matchingContainer.setVisibility(View.VISIBLE);
        readyTimerTv.setVisibility(View.GONE);
        matchingTv.setText("");
        sendLogin(connectSocket());
    }

    @Override
    protected void onPkDetail(PkDetail data) {
        Logger.log("KlineGamePlayActivity", "onGameReady...");
        prepareGame(data);
        gameReady = true;
        List<RankedPlayer> enemies = new ArrayList<RankedPlayer>();
        // Players are told apart by uid: the own entry goes to selfPlayer and the rest feed the
        // rank list. The full array, self included, is stored in players.
        for (RankedPlayer player : data.players) {
            if (player.uid == user.uid) {
                selfPlayer = player;
            } else {
                enemies.add(player);
            }
        }
        rankAdapter=new RankAdapter(enemies);
        rankListView.setAdapter(rankAdapter);
        this.players = data.players;
    }

    /**
     * 1.send quit event
     * 2.dismiss dialog
     * 3.set started false
     * 4.record resultData <br>
     * 5.show resultDialog
     */
    @Override
    protected void onMatchDetail(MatchDetail gameResult) {
        Logger.log("KlineGamePlayActivity", "onGameEnd...");
        sendQuit();
        if (timeoutDialog != null && timeoutDialog.isShowing()) {
            timeoutDialog.dismiss();
        }
        if (lastKlineDialog != null && lastKlineDialog.isShowing()) {
            lastKlineDialog.dismiss();
        }
        started = false;
        if (null!=gameResult && gameResult.players != null && gameResult.players.length != 0) {
            this.gameResult = gameResult;
            for (RankedPlayer player : gameResult.players) {
                // selfPlayer is swapped for the result's own entry, so the result dialog shows the
                // final figures, not the live ones.
                if (selfPlayer.uid == player.uid) {
                    selfPlayer = player;
                    break;
                }
            }
            // Sized to the result's players so its indexes line up with gameResult.players in
            // startReplay.
            pids=new String[gameResult.players.length];
            resultDialog = new ResultDialog(KlineGamePlayActivity.this, selfPlayer, gameResult.players);
            resultDialog.setBeginAgainListener(new ReplayClickListener2(this));
            resultDialog.show();
            // Trading controls stay disabled once the result is up, since the game is over.
            buyOrSellTv.setEnabled(false);
            passTv.setEnabled(false);
        }
    }

    @Override
    public void onPriceRangeChanged(float globalRoi, float localRoi) {
        super.onPriceRangeChanged(globalRoi, localRoi);
        Logger.log("KlineGamePlayActivity", String.format("onRoiChanged , globalRoi : %s , localRoi: %s", globalRoi, localRoi));
        // The local ROI fraction is stored as a percent, e.g. 0.053 becomes 5.3, the same scale
        // the rank list prints with a % sign.
        selfPlayer.earnRoi = globalRoi * 100;
    }

    /**
     * Opens the replay of the player at the given index of the game result.
     */
    @Override
    protected void startReplay(int index) {
        // The control set is matched to the player by uid. When none matches, a toast says the
        // user made no moves and the replay still opens with a null control.
        RankedPlayer player = gameResult.players[index];
        ControlSet control = null;
        if (gameResult.controls != null) {
            for (ControlSet c : gameResult.controls) {
                if ((c != null) && (player.uid == c.uid)) {
                    control = c;
                    break;
                }
            }
        }
        if (null == control) {
            ToastUtils.showToast(this, "该用户无操作");
        }
        selectedIndex=index;
        Intent intent = KlineGameReplayActivity.buildReplayIntent(this, player, gameData, control);
        // "show-del" is true only when a pid was already saved for this player in an earlier
        // replay.
        intent.putExtra("pid", pids[index]);
        intent.putExtra("show-del",pids[index]!=null);
        // 4645 is the request code that onActivityResult checks before storing a returned pid.
        startActivityForResult(intent, 4645);
        if (player.uid == user.uid) {// 查看自己
            Analytics.onEventWithLabel(this, "candlestick_analyse", "查看自己");
        } else {// 查看他人
            Analytics.onEventWithLabel(this, "candlestick_analyse", "查看他人");
        }
    }

    @Override
    protected void onTradeBlocked() {
        // With state 16 and the game still marked ready, a sell marker is placed at the last
        // K-line index and sent as a trade. Clearing gameReady keeps it from repeating.
        if (state == 16 && gameReady) {
            buyOrSellTv.setEnabled(false);
            buyOrSellTv.setText(R.string.auto_sell);
            gameReady=false;
            TradeInfo t = new TradeInfo();
            t.buy = false;
            t.index = klineView.getLastIndex();
            klineView.addMarker(t);
            this.onTradeChanged(t);
        }
        // The last-bar tip is created once and only reshown if hidden, so repeated calls never
        // stack dialogs.
        if (lastKlineDialog == null) {
            lastKlineDialog = ToastUtils.showMessageDialog(this, getString(R.string.the_last_kline_tip), null, null, true);
        } else if (!lastKlineDialog.isShowing()) {
            lastKlineDialog.show();
        }
    }

    @Override
    protected void onRankedPlayer(RankedPlayer data) {
        Logger.log("KlineGamePlayActivity", String.format("onGameUpdate... gamePlayer.uid: %s , gamePlayer.online: %s , player.earn_roi: %s",
                data.uid, data.online, data.earnRoi));
        // players holds every player, self included, so the matching entry is updated in place.
        RankedPlayer[] enemies=this.players;
        for (RankedPlayer player : enemies) { // 更新数据
            if (data.uid == player.uid) {
                player.online = data.online;
                player.earnRoi = data.earnRoi;
            }
        }
        updateRanking(enemies);
        // The adapter holds the same player objects, so a data-change notice is enough to redraw
        // the new returns.
        rankAdapter.notifyDataSetChanged();
        rankTv.setText(String.valueOf(selfPlayer.rank));
    }
    
    private void updateRanking(RankedPlayer[] enemies){
        // Counting starts at n + 1 and drops by one for each player at or below self, self
        // included. Example: self 5.0 and others 7.0 and 2.0 give 4, then 3 (self), then 2 (2.0),
        // so the rank is 2. Ties count in self's favour.
        int ranking=enemies.length+1;
        for (RankedPlayer player : enemies) { // 更新数据
            if (selfPlayer.earnRoi >=player.earnRoi) {
                --ranking;
            }
        }
        selfPlayer.rank=ranking;
    }

    @Override
    public void onSocketError(Object data) {
        Logger.log("KlineGamePlayActivity", "onConnectError...");
        // Clearing started stops the countdown and the delayed timeout message from showing their
        // dialogs.
        started = false;
        showErrorDialog("连接错误");
    }

    @Override
    public void onSocketDisconnect() {
        Logger.log("KlineGamePlayActivity", "onDisconnect...");
        started = false;
    }

    /**
     * 1.init and show errorDialog
     */
    public void showErrorDialog(String message) {
        // Built once, with FinishClickListener2 on its button. Later errors reuse it, only
        // changing the title to the new message.
        if (errorDialog == null) {
            errorDialog = ToastUtils.showMessageDialog(this, message, null, new FinishClickListener2(this), false);
        } else {
            errorDialog.setTitle(message);
            errorDialog.show();
        }
    }

    private void showMatchingTimeoutDialog() {
        if (matchingTimeoutDialog == null) {
            // "取消" gets DismissAndFinishListener and "单人练习" gets SinglePracticeClickListener;
            // later timeouts reshow the same dialog.
            matchingTimeoutDialog = ToastUtils.showChoiceDialog(this, getString(R.string.tip_kline_game_mathing_timeout),
                    null, "取消", "单人练习", new DismissAndFinishListener(this), new SinglePracticeClickListener(this));
        } else {
            matchingTimeoutDialog.show();
        }
    }

    /**
     * 1.sync the trade by calling {@link #sendTrade(TradeInfo)} ;
     */
    @Override
    protected void onTradeChanged(TradeInfo trade) {
        sendTrade(trade);
    }

    @Override
    protected void onPass(int cur) {
        sendPass(cur);
    }

    @Override
    protected void handleUiMessage(Message msg) {
        // Message 120 is posted one second after the countdown ends. It shows the timeout dialog
        // only if the game is still running when it arrives.
        if (msg.what == 120) {
            if (started) {
                if (timeoutDialog == null) {
                    timeoutDialog = ToastUtils.showMessageDialog(this, getString(R.string.kline_time_out_tip), null, null, true);
                } else {
                    timeoutDialog.show();
                }
            }
        } else {
            super.handleUiMessage(msg);
        }
    }
    
    @Override
    protected void onCountdownFinished() {
        // When time runs out, both trade buttons are disabled at once, and the timeout notice
        // follows 1000 ms later through message 120.
        if (started) {
            buyOrSellTv.setEnabled(false);
            passTv.setEnabled(false);
            sendEmptyUiMessageDelayed(120, 1000);
        }
    }

    /**
     * 1.send quit event;
     * <br> 2.super.onDestroy;
     */
    @Override
    protected void onDestroy() {
        // Quit is sent on every destroy, even when onMatchDetail has already sent one.
        sendQuit();
        super.onDestroy();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.log("KlineGamePlayActivity", "onConfigurationChanged...");
        // Each dialog that is showing is resized to the new screen size, since the game screen can
        // change orientation.
        if (lastKlineDialog != null && lastKlineDialog.isShowing()) {
            lastKlineDialog.resizeToScreen();
        }
        if (timeoutDialog != null && timeoutDialog.isShowing()) {
            timeoutDialog.resizeToScreen();
        }
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.resizeToScreen();
        }
        if (matchingTimeoutDialog != null && matchingTimeoutDialog.isShowing()) {
            matchingTimeoutDialog.resizeToScreen();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply that carries data stores its "save-pid" value, at the index
        // recorded when the replay opened.
        if (4645 == requestCode && resultCode == Activity.RESULT_OK && data!=null) {
            String pid=data.getStringExtra("save-pid");
            pids[selectedIndex]=pid;
        }
    }

    /**
     * Lists opponents only; self is left out in onPkDetail and shown through rankTv.
     */
    private class RankAdapter extends BaseAdapter {
        Activity activity = KlineGamePlayActivity.this;

        List players;

        RankAdapter(List players) {
            this.players = players;
        }

        @Override
        public int getCount() {
            return players == null ? 0 : players.size();
        }

        @Override
        public Object getItem(int position) {
            return players.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through a RankHolder kept as the view tag.
            RankHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.listitem_kline_game_rank, null);
                holder = new RankHolder();
                holder.avatarIv = (ImageView)ViewInjector2.findView(convertView, R.id.user_avatar_iv);
                holder.earnRateTv = (TextView)ViewInjector2.findView(convertView, R.id.earn_rate_tv);
                holder.nameTv = (TextView)ViewInjector2.findView(convertView, R.id.user_name_tv);
                holder.offlineIv = (ImageView)ViewInjector2.findView(convertView, R.id.offline_iv);
                convertView.setTag(holder);
            } else {
                holder = (RankHolder)convertView.getTag();
            }
            RankedPlayer player = (RankedPlayer)players.get(position);
            ImageLoaderUtils.displayImage(holder.avatarIv, player.picture, imageLoader);
            holder.nameTv.setText(player.name);
            // earnRoi is already a percent number, so only a % sign is appended after formatting.
            holder.earnRateTv.setText(String.format("%s%%",TextFormatUtils.format2Decimals(player.earnRoi)));
            StockViews.setChangeTextColor(holder.earnRateTv, player.earnRoi);
            // An offline player's return is hidden and the offline icon takes its place.
            if (player.online) {// 在线
                holder.earnRateTv.setVisibility(View.VISIBLE);
                holder.offlineIv.setVisibility(View.GONE);
            } else {// 离线
                holder.earnRateTv.setVisibility(View.GONE);
                holder.offlineIv.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        class RankHolder {

            ImageView avatarIv;

            TextView nameTv;

            TextView earnRateTv;

            ImageView offlineIv;

        }

    }

}
