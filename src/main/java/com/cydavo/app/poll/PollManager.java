/*
 * Fetches new messages for the current user from the timeline refresh endpoint, keeps each user's
 * latest poll result in memory, and stores the cid and mid cursors in MultiUserPrefs. startPoll
 * runs onPoll on a PollRequestThread. onPoll checks the user, calls fetchPoll, saves the returned
 * message group and sends a local poll_result broadcast. Both methods are synchronized on the
 * singleton, so concurrent poll threads run one at a time and share cid, mid and the cache.
 */
package com.cydavo.app.poll;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.cydavo.app.main.ShApplication;
import com.cydavo.app.message.MessageGroup;
import com.cydavo.app.message.MessageManager;
import com.cydavo.app.entry.PollData;
import com.cydavo.app.entry.UserProfile3;
import com.cydavo.app.prefs.MultiUserPrefs;
import com.cydavo.app.request.RequestHelper;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.CacheManager;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.utils.Logger;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PollManager implements PollListener {
	
	private static PollManager instance;	
	/**
	 * Maps a user's uid to that user's most recent PollData; fetchPoll writes it only after a
	 * response parses successfully.
	 */
	private volatile Map cache;
	private String cid;
	private String mid;
	private Context context;
	private UserProfile3 user;
	private boolean autoPoll = false;
	
	private PollManager() {
		context = ShApplication.getCurrentProcessName();
		cache = new HashMap();
	}
	
	public static PollManager getInstance() {
		if (instance == null) {
			synchronized (PollManager.class) {
				if (instance == null) {
					instance = new PollManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Clearing cid and mid makes the next fetchPoll reload them from MultiUserPrefs instead of
	 * reusing cursors from the previous user.
	 */
	public void setUser(UserProfile3 user) {
		this.user = user;
		this.cid = null;
		this.mid = null;
	}
	
	public PollData getCachedEntry(UserProfile3 user) {
		return (PollData) cache.get(user.uid);
	}
	
	/**
	 * 为当前APP启动轮询
	 */
	public void startPoll() {
		new PollRequestThread(this).start();
	}
	
	/**
	 * Does nothing unless setUser was called with a user whose uid is positive.
	 */
	@Override
	public synchronized void onPoll() {
	    if (user == null || user.uid <= 0L) {
	        Logger.error("Poll request failed. Must need a valid user");
	        return;
	    }
	    MessageGroup messages = fetchPoll(user);
        if (messages != null) {
            messages.setCLSMsg(null);
            messages.setTradeTrace(null);
        }
        // 不管有没有新消息都保存并发送广播
        MessageManager.getInstance().saveMessageGroup(messages);
        Intent intent = new Intent("com.cydavo.poll_result");
        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(intent);
	}
	
	/**
	 * Reads the uid, timestamp and cursors from the user given to setUser. Returns an empty group
	 * that is not marked ok when the response has no result, or when the request or JSON parsing
	 * fails.
	 */
	public synchronized MessageGroup fetchPoll(UserProfile3 user) {
		long timestamp = 0;
		MessageGroup result = new MessageGroup();
		//读取本地的缓存
		PollData preData = getCachedEntry(this.user);//首先尝试从内存的缓存中读取
		// The timestamp comes from the memory cache first, then from the on-disk poll object, and
		// otherwise stays 0.
		if(preData!=null){//如果值存在，使用该值
			timestamp = preData.getTimestamp();
		}else{//值不存在，从本地读取
			preData = (PollData)CacheManager.loadObject(context, "poll");
			if(preData!=null){
				timestamp = preData.getTimestamp();
			}
		}
		//为获取消息准备环境
		if ((this.cid == null) || (this.mid == null)) {
            this.cid = MultiUserPrefs.getPrefs().getPollCid();
            this.mid = MultiUserPrefs.getPrefs().getPollMid();
        }
		String url = ApiUrls.timelineRefreshUrl(this.user.uid);
		LinkedHashMap params = new LinkedHashMap();
		params.put("timestamp", Long.valueOf(timestamp));
		params.put("cid", cid);
		params.put("mid", mid);
		try {
			String json = RequestHelper.post(url, params);
			try {
				JSONObject obj = new JSONObject(json);
				if (obj.isNull("result")) {
				    return result;
				}
				JSONObject resultObj = obj.getJSONObject("result");
				PollData pollData = new PollData();
				pollData.fromJson(resultObj);
				//每个用户的轮询都保存在这里
				cache.put(this.user.uid, pollData);
				//保存最后的cid和mid
				if ((pollData.getCid() != null) && (!pollData.getCid().equals(cid))) {
					cid = pollData.getCid();
					MultiUserPrefs.getPrefs().setPollCid(cid);
				}
				if ((pollData.getMid() != null) && (!pollData.getMid().equals(mid))) {
					mid = pollData.getMid();
					MultiUserPrefs.getPrefs().setPollMid(mid);
				}
				result = pollData.getMessageResponse();
				result.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@Deprecated
	public void setAutoPoll(boolean pull) {
	    autoPoll = pull;
	}
}
