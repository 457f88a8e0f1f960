/*
 * Process-wide singleton, created lazily through a holder class, that keeps the signed-in profile
 * and a logged-in flag. saveLoginState writes the session's user id, login type, phone and country
 * code to preferences. It then switches both per-account databases, caches and saves the profile,
 * and registers the push alias. logout clears the id, cookie and token, removes the three social
 * accounts and stops both push services. autoLogin checks Weibo, QQ, WeChat and phone login in
 * that order, but the stored login type lets at most one of them run; the logged-in flag lives
 * only in memory and starts false in each process.
 */
package com.cydavo.app.user;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.cydavo.app.base.ActivityStack;
import com.cydavo.app.db.MessageProvider;
import com.cydavo.app.db.StockHeroProvider;
import com.cydavo.app.db.dao.UserDao;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.entry.UserProfile3;
import com.cydavo.app.main.ShApplication;
import com.cydavo.app.prefs.AppPrefs;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.DatabaseNames;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.utils.TextFormatUtils;
import com.igexin.sdk.PushManager;

import java.util.HashSet;
import java.util.Set;

/**
 * 登录用户管理类
 */
public class LoginUserManager {
	/**
	 * Loaded lazily from the user table by getLoginUser, and set to null by logout so the next
	 * read reloads it.
	 */
	private UserProfile2 loginUser;

	/**
	 * Changed only through setLoggedIn and never written to preferences.
	 */
	private boolean loggedIn;

	/**
	 * Holder
	 */
	private static class LoginUserManagerHolder {
		private final static LoginUserManager INSTANCE = new LoginUserManager();
	}

	public static LoginUserManager getInstance() {
		return LoginUserManagerHolder.INSTANCE;
	}

	private LoginUserManager() {

	}

	/**
	 * 从数据库获取
	 */
	public UserProfile2 getLoginUser() {
		// The id comes from preferences. When no row matches, an empty profile is created and
		// cached instead, so callers never receive null. After that, a real user only replaces it
		// through setLoginUser.
		if (loginUser == null) {
			String where = String.format("uid='%s'", AppPrefs.getPrefs()
					.getCurrentUserIdLong());
			loginUser = UserDao.getInstance().queryFirst(where, null);
		}
		if (loginUser == null) {
			loginUser = new UserProfile2();
		}
		return loginUser;
	}

	/**
	 * 保存登录状态,并设置登录用户和数据库
	 */
	public void saveLoginState(Context c, UserSession session, int fromLoginType) {
		UserProfile2 loginUser = session.getLoginUser();
		AppPrefs.getPrefs().setCurrentUserIdLong(loginUser.uid);
		AppPrefs.getPrefs().setLoginType(fromLoginType);
		AppPrefs.getPrefs().setLoginPhoneNum(loginUser.phone);
		AppPrefs.getPrefs().setCountryCode(loginUser.countryCode);
		String preferences = session.getPreference();
		// Preferences are saved only when the session carries them. A null value leaves the
		// existing ones untouched.
		if (preferences != null) {
			ActivityStack.getInstance().savePreferences(c, preferences);
		}
		setLoggedIn(true);
		// Order matters: syncUserDatabases compares against the previous loginUser. If
		// setLoginUser ran first, the uids would match and a new account would keep the old
		// databases.
		syncUserDatabases(c, loginUser);
		setLoginUser(loginUser);
		setupPush(c, loginUser);
	}

	private void setupPush(Context c, UserProfile3 user) {
		// 设置极光推送别名标签
		String uid = String.valueOf(user.uid);
		// The alias is the user id and the single tag comes from the app version helper. Push is
		// resumed because logout stops it.
		Set<String> tags = new HashSet<String>();
		tags.add(AppUtils.getVersionNameUnderscore(c));
		JPushInterface.setAliasAndTags(c, uid, tags, new PushAliasCallback(this));
		if (JPushInterface.isPushStopped(c)) {
			JPushInterface.resumePush(c);
		}
	}

	/**
	 * 同步相应的账户数据库
	 */
	public void syncUserDatabases(Context c, UserProfile3 user) {
		// Skipped when the cached user already has this uid, so repeated saves for the same
		// account keep the open databases. Otherwise both the account database and the message
		// database are switched for the uid.
		if (loginUser == null || loginUser.uid != user.uid) {
			ContentResolver cr = c.getContentResolver();
			// Each provider client is acquired by authority and released right after the switch.
			// The casts require the local providers to be StockHeroProvider and MessageProvider.
			ContentProviderClient provider = cr.acquireContentProviderClient("shdb");
			((StockHeroProvider) provider.getLocalContentProvider()).switchDatabase(
					DatabaseNames.getAccountDatabaseName(user.uid));
			provider.release();
			
			provider = cr.acquireContentProviderClient("msgdb");
			((MessageProvider) provider.getLocalContentProvider()).switchDatabase(
					DatabaseNames.getAccountMessageDatabaseName(user.uid));
			provider.release();
		}
	}

	/**
	 * 退出登录<br/>
	 * 不清空个人资料
	 */
	public void logout(Context c) {
		ShareSDK.initSDK(c);
		ShareSDK.getPlatform(c, SinaWeibo.NAME).removeAccount(); // 新浪
		ShareSDK.getPlatform(c, QZone.NAME).removeAccount(); // QQ
		ShareSDK.getPlatform(c, Wechat.NAME).removeAccount(); // 微信
		AppPrefs.getPrefs().setCurrentUserIdLong(0);
		AppPrefs.getPrefs().setLoginCookie("");
		setLoggedIn(false);
		// 极光
		JPushInterface.stopPush(c);
		// 个推
		PushManager.getInstance().stopService(c);
		// Clearing the cache makes getLoginUser query again with the id that was just reset to 0.
		loginUser = null;
		ShApplication.getInstance().setToken("");
		AppPrefs.getPrefs().setLoginCookie("");
	}

	/**
	 * 设置当前登录用户并保存到数据库
	 */
	public void setLoginUser(UserProfile2 userProfile) {
		// A null profile is ignored, leaving both the cached user and the stored row unchanged.
		if (userProfile != null) {
			loginUser = userProfile;
			UserDao.getInstance().saveUser(loginUser);
		}
	}

	/**
	 * 是否已登录
	 */
	public boolean isLoggedIn() {
		return loggedIn;
	}

	/**
	 * Uid是否大于0
	 */
	public boolean hasUserId() {
		return getLoginUser().uid > 0;
	}

	/**
	 * 设置是否已登录
	 */
	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	/**
	 * 其他登录自动登录, 手机号自动登录
	 */
	public boolean autoLogin(Context context, boolean isFromLoginActivity) {
		// 新浪登录
		ShareSDK.initSDK(context);
		// Each social branch needs a valid platform authorization, the matching stored login type
		// (2 Weibo, 3 QQ, 4 WeChat), and a non-empty uid, token and stored source data. Only then
		// is the server login attempted.
		Platform sinaPlatform = ShareSDK.getPlatform(context, SinaWeibo.NAME);
		if (sinaPlatform != null && sinaPlatform.isValid()) {
			if (AppPrefs.getPrefs().getLoginType() == 2) {
				PlatformDb sinaplatformDb = sinaPlatform.getDb();
				String sinaDataSource = AppPrefs.getPrefs().getSinaLoginSourceData();
				if (sinaplatformDb != null) {
					String uid = sinaplatformDb.getUserId();
					String token = sinaplatformDb.getToken();
					if (!TextFormatUtils.isEmptyOrNull(uid)
							&& !TextFormatUtils.isEmptyOrNull(token)
							&& !TextFormatUtils.isEmptyOrNull(sinaDataSource)) {
						OpenLoginApi openLoginApi = new OpenLoginApi();
						try {
							UserSession result = openLoginApi.loginByWeibo(uid, token,
									sinaDataSource);
							// A rejected session removes the Weibo authorization unless the caller
							// is the login activity. A RequestException is only logged. Either way
							// the method falls through, and because the later branches need other
							// login types, it ends with false.
							if (result.isOk()) {
								getInstance().saveLoginState(context, result, 2);
								return true;
							} else {
								// 验证失败,需要重新验证
								if (!isFromLoginActivity && sinaPlatform != null) {
									sinaPlatform.removeAccount();
								}
							}
						} catch (RequestException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		// QQ登录
		Platform qqPlatform = ShareSDK.getPlatform(context, QZone.NAME);
		if (qqPlatform != null && qqPlatform.isValid()) {
			if (AppPrefs.getPrefs().getLoginType() == 3) {
				PlatformDb qqPlatformDb = qqPlatform.getDb();
				if (qqPlatformDb != null) {
					String qqDataSource = AppPrefs.getPrefs().getQqLoginSourceData();
					String uid = qqPlatformDb.getUserId();
					String token = qqPlatformDb.getToken();
					if (!TextFormatUtils.isEmptyOrNull(uid)
							&& !TextFormatUtils.isEmptyOrNull(token)
							&& !TextFormatUtils.isEmptyOrNull(qqDataSource)) {
						OpenLoginApi openLoginApi = new OpenLoginApi();
						try {
							UserSession sssession = openLoginApi.loginByQq(
									qqPlatform.getDb().getUserId(),
									qqPlatform.getDb().getToken(), qqDataSource);
							if (sssession.isOk()) {
								getInstance().saveLoginState(context, sssession, 3);
								return true;
							} else {
								// 验证失败,需要重新验证
								if (!isFromLoginActivity && qqPlatform != null) {
									qqPlatform.removeAccount();
								}
							}
						} catch (RequestException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		// 微信登录
		Platform wechatPlatform = ShareSDK.getPlatform(context, Wechat.NAME);
		if (wechatPlatform != null && wechatPlatform.isValid()) {
			if (AppPrefs.getPrefs().getLoginType() == 4) {
				PlatformDb wechatPlatformDb = wechatPlatform.getDb();
				if (wechatPlatformDb != null) {
					String dataSource = AppPrefs.getPrefs().getWechatLoginSourceData();
					String uid = wechatPlatformDb.getUserId();
					String token = wechatPlatformDb.getToken();
					if (!TextFormatUtils.isEmptyOrNull(uid)
							&& !TextFormatUtils.isEmptyOrNull(token)
							&& !TextFormatUtils.isEmptyOrNull(dataSource)) {
						OpenLoginApi openLoginApi = new OpenLoginApi();
						try {
							UserSession result = openLoginApi.loginByWeChat(
									wechatPlatform.getDb().getUserId(),
									wechatPlatform.getDb().getToken(), dataSource);
							if (result.isOk()) {
								getInstance().saveLoginState(context, result, 4);
								return true;
							} else {
								// 验证失败,需要重新验证
								if (!isFromLoginActivity && wechatPlatform != null) {
									wechatPlatform.removeAccount();
								}
							}
						} catch (RequestException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		// 手机号自动登录
		int fromLoginType = AppPrefs.getPrefs().getLoginType();
		final String phoneNum = AppPrefs.getPrefs().getLoginPhoneNum();
		String countryCode = AppPrefs.getPrefs().getCountryCode();
		// A missing country code defaults to "86". A leading plus is stripped before the request,
		// so "+852" is sent as "852".
		if (TextFormatUtils.isEmptyOrNull(countryCode)) {
			countryCode = "86";
		}
		// Phone login runs only for stored login type 1 with a non-empty phone number. A rejected
		// session simply falls through to false.
		if (fromLoginType == 1) {
			if (!TextFormatUtils.isEmptyOrNull(phoneNum)
					&& !TextFormatUtils.isEmptyOrNull(countryCode)) {
				if (countryCode.startsWith("+")) {
					countryCode = countryCode.substring(1);
				}
				OpenLoginApi openLoginApi = new OpenLoginApi();
				try {
					UserSession userSession = openLoginApi.loginByOpenId(phoneNum,
							countryCode);
					if (userSession.isOk()) {
						getInstance().saveLoginState(context, userSession, 1);
						return true;
					}
				} catch (RequestException e) {
					e.printStackTrace();
				}

			}
		}

		// Reached when no branch produced an accepted session, including when a request threw.
		return false;
	}
}
