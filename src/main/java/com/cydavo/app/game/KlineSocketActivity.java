/*
 * Base for game screens driven by a socket connection. It supplies the game server URL and a table
 * that maps event names to listeners. On connect it builds credentials from the logged-in user,
 * the stored token and the device id, then emits a login. Subclasses implement the abstract
 * callbacks for room, match, player and PK data and for disconnecting, and use the send methods to
 * emit trade, pass and quit events.
 */
package com.cydavo.app.game;

import android.os.Bundle;

import com.cydavo.app.entry.chartdata.AuthInfo;
import com.cydavo.app.entry.chartdata.MatchDetail;
import com.cydavo.app.entry.chartdata.PkDetail;
import com.cydavo.app.entry.chartdata.RankedPlayer;
import com.cydavo.app.entry.chartdata.RoomStatus;
import com.cydavo.app.entry.chartdata.TradeInfo;
import com.cydavo.app.game.base.GameEventListener;
import com.cydavo.app.game.base.GameSocketActivity;
import com.cydavo.app.main.ShApplication;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.JsonUtils;
import com.cydavo.common.utils.ScreenUtils;
import com.cydavo.common.utils.UrlDecodeUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class KlineSocketActivity extends GameSocketActivity {
	/**
	 * Each of these listeners is created once per activity and receives the activity itself.
	 */
	private GameEventListener loginResultHandler = new ResultSocketListener(this);
	private GameEventListener gameReadyHandler = new InfoSocketListener(this);
	private GameEventListener playerUpdateHandler = new PlayerSocketListener(this);
	private GameEventListener gameEndHandler = new GameSocketListener(this);
	private GameEventListener loginTimeoutHandler = new ReloadSocketListener(this);

	@Override
	public String getSocketUrl() {
		return ApiUrls.gameBaseUrl();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public HashMap getSocketListeners() {
		HashMap<String, GameEventListener> gameHandlerMap = new HashMap<String, GameEventListener>();
		
		gameHandlerMap.put("loginResult", loginResultHandler);
		gameHandlerMap.put("gameReady", gameReadyHandler);
		gameHandlerMap.put("playerUpdate", playerUpdateHandler);
		gameHandlerMap.put("gameEnd", gameEndHandler);
		gameHandlerMap.put("loginTimeout", loginTimeoutHandler);
		// Unlike the other entries, the ping listener is a new instance on every call.
		gameHandlerMap.put("ping", new ResponseSocketListener(this));
		return gameHandlerMap;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showMainView();
	}

	@Override
	public void onSocketConnect() {
		AuthInfo authInfo = connectSocket();
		sendLogin(authInfo);
	}
	
	protected AuthInfo connectSocket(){

		AuthInfo authInfo = new AuthInfo();
		authInfo.uid = LoginUserManager.getInstance().getLoginUser().uid;
		String token = ShApplication.getInstance().getToken();
		// A missing token leaves authInfo.token unset. Otherwise the cookie-name prefix and one
		// trailing semicolon are stripped and the rest is URL-decoded, e.g. "abc%3D;" after the
		// prefix becomes "abc%3D" and then "abc=".
		if(token != null){
			token = token.replace("weicai_login=","");
			if(token.endsWith(";")){
				token = token.substring(0,token.length() - 1);
			}
			authInfo.token = UrlDecodeUtils.decodeUtf8(token);
		}
		authInfo.udid = ScreenUtils.getUdid(this);
		return authInfo;
	}
	
	protected abstract void onRoomStatus(RoomStatus roomStatus);
	
	protected abstract void onMatchDetail(MatchDetail matchDetail);
	
	protected abstract void onRankedPlayer(RankedPlayer rankedPlayer);
	
	protected abstract void onPkDetail(PkDetail pkDetail);
	
	protected abstract void disconnectSocket();

	protected void sendLogin(AuthInfo authInfo) {
		// The credentials are sent nested under a "user" key of the login payload.
		emit("login", JsonUtils.wrapJsonObject("user", authInfo));
	}

	protected void sendTrade(TradeInfo tradeInfo) {
		emit("trade", JsonUtils.toJsonObject(tradeInfo));
	}

	protected void sendPass(int position) {
		try {
			JSONObject prDevJson = new JSONObject();
			// The pass payload carries the position as "index"; a JSONException is only printed,
			// so nothing is emitted in that case.
			prDevJson.put("index", position);
			emit("pass", prDevJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected void sendQuit() {
		emit("quit");
	}

}
