/*
 * Handles JPush broadcasts. A received notification whose extra JSON has a stock_alarm key sets
 * the stock alarm preference and sends a local stock_alarm broadcast. For an opened notification,
 * it reads the extra JSON to start a matching screen, falls back to the splash launcher when
 * nothing was started, and reports the open to JPush with the message id. Registration-id
 * broadcasts and intents without extras are ignored.
 */
package com.cydavo.app.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import com.cydavo.app.blog.ArticleActivity;
import com.cydavo.app.entry.NewsItem2;
import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.app.main.SplashActivity;
import com.cydavo.app.prefs.MultiUserPrefs;
import com.cydavo.app.setting.MessageCenterActivity;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.user.FansListActivity;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.Navigator;
import com.cydavo.common.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Set once a screen is started from the extra; it stays false for missing, malformed or
        // unmatched JSON, and then the splash opens.
        boolean result = false;
        if (bundle != null && !JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) { // 透传
                
            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) { // 收到通知
                String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
                Logger.debug("JPush", extra);
                try {
                    JSONObject json = new JSONObject(extra);
                    // Only the presence of the key matters, not its value.
                    if (!json.isNull("stock_alarm")) {
                        MultiUserPrefs.getPrefs().setStockAlarm(true);
                        Intent i = new Intent("com.cydavo.action.stock_alarm");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) { // 点击通知栏
                Logger.info("JPush", "[MyReceiver] 用户点击打开了通知");
                
                // 打开自定义的Activity
                if (bundle.containsKey(JPushInterface.EXTRA_EXTRA)) {
                    String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
                    // Keys are checked in the order symbol, news_id, url, open, new_fans, and only
                    // the first one present is used. For example, open=false together with
                    // new_fans starts nothing: the open branch is taken, new_fans is never
                    // checked, and the splash opens.
                    try {
                        JSONObject json = new JSONObject(extra);
                        if (!json.isNull("symbol")) {
                            openStockDetail(context, json.getString("symbol"));
                            result = true;
                        } else if (!json.isNull("news_id")) {
                            // getLong throws JSONException for a non-numeric value, which leaves
                            // result false.
                            openArticle(context, json.getLong("news_id"));
                            result = true;
                        } else if (!json.isNull("url")) {
                            AppUtils.openUrlInBrowser(context, json.getString("url"));
                            result = true;
                        } else if (!json.isNull("open")) {
                            if (json.getBoolean("open")) {
                                openMessageCenter(context);
                                result = true;
                            }
                        } else if (!json.isNull("new_fans")) {
                            openFansList(context);
                            result = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Also reached when the extra key is absent or parsing threw.
                if (!result) {
                    openSplash(context);
                }
                // Reported for every opened notification, whichever screen was started.
                JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));
            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                
            } else {
                Logger.info("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        }
    }
    
    /**
     * Openers that build their own intent add NEW_TASK, because a receiver has no activity task to
     * join, and they mark the intent with from_push.
     */
    private void openMessageCenter(Context context) {
        Intent mainIntent = new Intent(context, MessageCenterActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.putExtra("from_push", true);
        context.startActivity(mainIntent);
        // push_click is logged only for the message center, stock and article paths.
        Analytics.onEventWithLabel(context, "push_click", "消息中心");
    }
    
    /**
     * The launcher action and category start the app the same way as from the home screen.
     */
    private void openSplash(Context context) {
        Intent launchIntent = new Intent(context, SplashActivity.class);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent.setAction(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launchIntent.putExtra("from_push", true);
        context.startActivity(launchIntent);
    }
    
    private void openFansList(Context context) {
        Intent launchIntent = new Intent(context, FansListActivity.class);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Passes the current login user as the user extra.
        launchIntent.putExtra("user", LoginUserManager.getInstance().getLoginUser());
        launchIntent.putExtra("from_push", true);
        context.startActivity(launchIntent);
    }

    private void openStockDetail(Context context, String symbol) {
        WatchlistStock stock = new WatchlistStock();
        stock.symbol = symbol;
        // Hands the stock, which holds only its symbol, to Navigator to start the detail screen.
        Navigator.openStockDetail(context, stock, true);
        Analytics.onEventWithLabel(context, "push_click", "股价提醒");
    }
    
    private void openArticle(Context context, long id) {
        Intent i = new Intent(context, ArticleActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NewsItem2 item = new NewsItem2();
        item.id = id;
        i.putExtra("article_item", item);
        i.putExtra("from_push", true);
        context.startActivity(i);
        Analytics.onEventWithLabel(context, "push_click", "名博");
    }
}
