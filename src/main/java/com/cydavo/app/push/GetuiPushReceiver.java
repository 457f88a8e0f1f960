/*
 * Handles push broadcasts that carry an action code in their extras. For code 10001 with a
 * payload, it parses the payload JSON into PushPayload, uses buildIntent to pick the screen, and
 * posts a notification whose tap opens that screen. For code 10002 it binds the logged-in user's
 * uid as the push alias. Intents without extras, and any other code, are ignored.
 */
package com.cydavo.app.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.R;
import com.cydavo.app.blog.ArticleActivity;
import com.cydavo.app.entry.IEntity;
import com.cydavo.app.entry.NewsItem2;
import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.app.main.SplashActivity;
import com.cydavo.app.setting.AdWebActivity;
import com.cydavo.app.setting.MessageCenterActivity;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.stock.StockDetailActivity;
import com.cydavo.app.user.FansListActivity;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.utils.JsonUtils;
import com.cydavo.app.utils.LoginChecker;
import com.cydavo.common.utils.Logger;
import com.cydavo.common.utils.TextFormatUtils;
import com.igexin.sdk.PushManager;

public class GetuiPushReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // A missing action key reads as 0 and falls through to default.
            switch (bundle.getInt("action", 0)) {
                case 10001:    //推送消息数据
                    byte[] payload = bundle.getByteArray("payload");
                    if (payload != null) {
                        // The payload bytes are decoded with the platform default charset; a
                        // notification is shown only when parsing succeeds and info is present.
                        PushPayload entity = JsonUtils.parseObject(new String(payload), PushPayload.class);
                        if (entity != null && entity.info != null) {
                            Intent mainIntent = buildIntent(context, entity);
                            showNotification(context, entity, mainIntent);
                        }
                    } else {
                        Logger.info("getui_push", "payload null");
                    }
                    break;
                case 10002:
                    // The alias is bound only for a logged-in user, because the uid comes from the
                    // login user.
                    if (LoginChecker.isLoggedIn()) {
                        PushManager.getInstance().bindAlias(context, String.valueOf(LoginUserManager
                            .getInstance().getLoginUser().uid));//使用uid与getui账户绑定
                    }
                    
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Picks the target from the first matching field, in this order: newsId, symbol, newFans above
     * 0, url, then open with a logged-in user. For example, a payload with both symbol and url
     * opens StockDetailActivity, while one with only open=true and no login falls back to the
     * splash launcher.
     */
    private Intent buildIntent(Context context, PushPayload entity) {
        String pushEvent = null;
        Intent mainIntent = null;
        if (!TextFormatUtils.isEmptyOrNull(entity.newsId)) { // 名博
            mainIntent = new Intent(context, ArticleActivity.class);
            NewsItem2 item = new NewsItem2();
            // newsId must be a decimal long; otherwise Long.valueOf throws NumberFormatException.
            item.id = Long.valueOf(entity.newsId);
            pushEvent = "名博";
            mainIntent.putExtra("article_item", item);
        } else if (!TextFormatUtils.isEmptyOrNull(entity.symbol)) { // 股价提醒
            WatchlistStock stock = new WatchlistStock();
            stock.symbol = entity.symbol;
            mainIntent = new Intent(context, StockDetailActivity.class);
            mainIntent.putExtra("stock", stock);
            pushEvent = "股价提醒";
        } else if (entity.newFans > 0) { // 粉丝
            mainIntent = new Intent(context, FansListActivity.class);
            mainIntent.putExtra("user", LoginUserManager.getInstance().getLoginUser());
        } else if (!TextFormatUtils.isEmptyOrNull(entity.url)) { // 广告
            mainIntent = new Intent(context, AdWebActivity.class);
            mainIntent.putExtra("type", 4);
            mainIntent.putExtra("url", entity.url);
        } else if (entity.open) {
            if (LoginChecker.isLoggedIn()) {
                mainIntent = new Intent(context, MessageCenterActivity.class); // 消息中心
                pushEvent = "消息中心";
            }
        }
        // Fallback when no field matched; the launcher action and category make the app open as it
        // normally would.
        if(mainIntent == null){
            mainIntent = new Intent(context, SplashActivity.class); 
            mainIntent.setAction(Intent.ACTION_MAIN);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        // The PendingIntent starts the activity outside any existing activity, which requires
        // NEW_TASK.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.putExtra("from_push", true);
        // Only the article, stock and message-center branches set an event, so fan and ad pushes
        // are neither logged as arrivals nor tagged.
        if (pushEvent != null) {
            Analytics.onEventWithLabel(context, "push_arrive", pushEvent);
            mainIntent.putExtra("push_event", pushEvent);
        }
        return mainIntent;
    }
    
    /**
     * Each notification gets a fresh id that serves as both the PendingIntent request code and the
     * notification id. This keeps notifications from replacing each other or sharing one
     * PendingIntent with stale extras.
     */
    private void showNotification(Context context, PushPayload entity, Intent mainIntent) {
        // An empty title is replaced with the app name, and the payload object is changed in
        // place.
        if (TextFormatUtils.isEmptyOrNull(entity.info.title)) {
            entity.info.title = context.getString(R.string.app_name);
        }
        
        int nextId = NotificationIds.nextNotificationId();
        PendingIntent pi = PendingIntent.getActivity(context, nextId, mainIntent, 0);
        // The big text style shows the full content when the notification is expanded, where
        // setContentText shows a single line.
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.setBigContentTitle(entity.info.title);
        style.bigText(entity.info.content);
        // 构建通知栏消息
        Notification notification = new NotificationCompat.Builder(context)
                .setTicker(entity.info.content)
                .setContentTitle(entity.info.title)
                .setContentText(entity.info.content)
                .setSmallIcon(R.drawable.push)
                .setAutoCancel(true)
                .setContentIntent(pi)
                .setStyle(style)
                .build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(nextId, notification);
    }
    
    /**
     * Fields bound from the push JSON, with fastjson mapping new_fans and news_id through the
     * annotated accessors. Absent keys leave newFans at 0, open false and the strings null, which
     * buildIntent treats as not set.
     */
    public static class PushPayload implements IEntity {
        
        private static final long serialVersionUID = -2942224622676006183L;
        public PushInfo info;
        public int newFans;
        public String url;
        public String symbol;
        public String newsId;
        public boolean open; // 消息中心

        @JSONField(name = "info")
        public void setInfo(PushInfo info) {
            this.info = info;
        }

        @JSONField(name = "info")
        public PushInfo getInfo() {
            return info;
        }

        @JSONField(name = "new_fans")
        public void setNewFans(int newFans) {
            this.newFans = newFans;
        }

        @JSONField(name = "new_fans")
        public int getNewFans() {
            return newFans;
        }

        @JSONField(name = "url")
        public void setUrl(String url) {
            this.url = url;
        }

        @JSONField(name = "url")
        public String getUrl() {
            return url;
        }
        
        @JSONField(name = "symbol")
        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        @JSONField(name = "symbol")
        public String getSymbol() {
            return symbol;
        }

        @JSONField(name = "news_id")
        public void setNewsId(String newsId) {
            this.newsId = newsId;
        }

        @JSONField(name = "news_id")
        public String getNewsId() {
            return newsId;
        }

        @JSONField(name = "open")
        public void setOpen(boolean open) {
            this.open = open;
        }

        @JSONField(name = "open")
        public boolean getOpen() {
            return open;
        }
    }
    
    /**
     * Notification text; an empty title is replaced before display, and content is used as given.
     */
    public static class PushInfo implements IEntity {

        private static final long serialVersionUID = 8160980352595934281L;
        public String title;
        public String content;

        @JSONField(name = "title")
        public void setTitle(String title) {
            this.title = title;
        }

        @JSONField(name = "title")
        public String getTitle() {
            return title;
        }

        @JSONField(name = "content")
        public void setContent(String content) {
            this.content = content;
        }

        @JSONField(name = "content")
        public String getContent() {
            return content;
        }
    }
}
