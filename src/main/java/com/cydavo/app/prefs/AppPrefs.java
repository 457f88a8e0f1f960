/*
 * Keeps app-wide settings in the preference file stock_hero_app_pref through the typed put/get
 * helpers of BasePreferences. These include login state, update prompts, display options and
 * one-time tips. Each setting has a fixed key and a getter that returns a default until a setter
 * stores a value; a few have only a setter. Keys here are not scoped to a user, so one value is
 * shared by whoever is logged in, except the hearsay tip, whose key embeds a caller-supplied user
 * key. All access goes through the single instance returned by getPrefs.
 */
package com.cydavo.app.prefs;

import android.content.Context;

import com.cydavo.app.main.ShApplication;
import com.cydavo.common.preference.BasePreferences;

/**
 * App 全局配置
 */
public class AppPrefs extends BasePreferences {

    /**
     * Holder idiom: the JVM creates instance only when getPrefs first touches this class, and
     * class initialization guarantees that happens once, even across threads.
     */
    private static class AppPrefsHolder {
        private static final AppPrefs instance = new AppPrefs(
                ShApplication.getCurrentProcessName(), "stock_hero_app_pref");
    }

    public static AppPrefs getPrefs() {
        return AppPrefsHolder.instance;
    }

    private AppPrefs(Context context, String preferenceFileName) {
        super(context, preferenceFileName);
    }

    public void setFaceStyleVersion(int faceStyVersion) {
        putInt2("face_style_version", faceStyVersion);
    }

    public int getFaceStyleVersion() {
        // Returns -1 until a face style version has been stored.
        return getInt2("face_style_version", -1);
    }

    public void setNewVersionName(String versionName) {
        putString2("new_version_name", versionName);
    }

    public void setNewVersionContent(String versionConetnt) {
        putString2("new_version_content", versionConetnt);
    }

    public void setNewVersionUrl(String versionUrl) {
        putString2("new_version_url", versionUrl);

    }

    public int getNewVersionCode() {
        // Returns -1 until setNewVersionCode has stored a value.
        return getInt2("new_version_code", -1);
    }

    public void setNewVersionCode(int versionCode) {
        putInt2("new_version_code", versionCode);
    }

    public int getVersionCodeNot2Update() {
        // Returns 0 when no version code has been stored.
        return getInt2("version_code_not_2_update", 0);
    }

    public void setVersionCodeNot2Update(int versionCode) {
        putInt2("version_code_not_2_update", versionCode);
    }

    public void setCheckUpdateLaunch(boolean checked) {
        putBoolean2("check_update_launch", checked);
    }

    public boolean getCreateShortcut() {
        // Reads true until setCreateShortcut(false) has been stored.
        return getBoolean2("create_shortcut", true);

    }

    public void setCreateShortcut(boolean isCreate) {
        putBoolean2("create_shortcut", isCreate);
    }

    public void setFirstin(boolean firstin) {
        putBoolean2("firstin", firstin);
    }

    public boolean getFirstin() {
        // Reads true on a fresh preference file until setFirstin(false) is stored.
        return getBoolean2("firstin", true);

    }

    public void setLoginCookie(String loginCookie) {
        putString2("login_cookie", loginCookie);
    }

    public String getLoginCookie() {
        // Returns an empty string, never the null default of SharedPreferences, when no cookie has
        // been saved.
        return getString2("login_cookie", "");
    }

    public void setCurrentUserIdLong(long userId) {
        putLong2("current_user_id_long", userId);
    }

    public long getCurrentUserIdLong() {
        // Returns 0 when no id is stored. MultiUserPrefs builds its per-user keys from this value,
        // so changing it switches which user's values those getters read and write.
        return getLong2("current_user_id_long", 0);
    }

    public void setLoginType(int loginType) {
        putInt2("login_type", loginType);
    }

    public int getLoginType() {
        // Returns 2 when no login type has been saved.
        return getInt2("login_type", 2);
    }

    public void setCurrentCountryId(String currentCID) {
        putString2("current_country_id", currentCID);
    }

    public String getCurrentCountryId() {
        // Returns an empty string until a country id is saved; the country code and phone number
        // getters below behave the same way.
        return getString2("current_country_id", "");
    }

    public void setCountryCode(String countryCode) {
        putString2("country_code", countryCode);
    }

    public String getCountryCode() {
        return getString2("country_code", "");
    }

    public void setLoginPhoneNum(String phoneNum) {
        putString2("login_phone_num", phoneNum);
    }

    public String getLoginPhoneNum() {
        return getString2("login_phone_num", "");
    }

    public void setSuspenseOrderNum(int suspenseNum) {
        putInt2("suspense_order_num", suspenseNum);
    }

    public int getSuspenseOrderNum() {
        return getInt2("suspense_order_num", 0);
    }

    public String getSinaLoginSourceData() {
        return getString2("sina_login_source_data", "");
    }

    public void setSinaLoginSourceData(String authDadta) {
        putString2("sina_login_source_data", authDadta);
    }

    public String getQqLoginSourceData() {
        return getString2("qq_login_source_data", "");
    }

    public void setQqLoginSourceData(String authDadta) {
        putString2("qq_login_source_data", authDadta);
    }

    public String getWechatLoginSourceData() {
        return getString2("wechat_login_source_data", "");
    }

    public void setWechatLoginSourceData(String authDadta) {
        putString2("wechat_login_source_data", authDadta);
    }

    public void setShowStockLogo(boolean showStockLogo) {
        putBoolean2("show_stock_logo", showStockLogo);
    }

    public boolean getShowStockLogo() {
        return getBoolean2("show_stock_logo", false);
    }

    public void setArticleFontSize(int size) {
        putInt2("article_font_size", size);
    }

    public int getArticleFontSize() {
        // Returns 0 until a font size has been stored.
        return getInt2("article_font_size", 0);
    }


    public boolean getSelectPicError() {
        return getBoolean2("select_pic_error", true);
    }

    public void setSelectPicError(boolean selectError) {
        putBoolean2("select_pic_error", selectError);

    }

    public boolean getIndexGameGuideShow() {
        return getBoolean2("index_game_guide_show", false);
    }

    public void setIndexGameGuideShow(boolean isShow) {
        putBoolean2("index_game_guide_show", isShow);
    }

    public int getLaunchGuidePage() {
        return getInt2("launch_guide_page", 0);
    }

    public void setLaunchGuidePage(int page) {
        putInt2("launch_guide_page", page);
    }

    /**
     * Whether this user opens the hearsay list for the first time, when it shows its tip; keyed by
     * the user, so each user sees the tip once.
     */
    public boolean isFirstInHearsay(String userKey) {
        // Example: userKey 42 reads first_in_hearsay_42, defaulting to true; a null userKey is
        // concatenated as first_in_hearsay_null.
        return getBoolean2("first_in_hearsay_" + userKey, true);
    }

    public void setFirstInHearsay(String userKey, boolean first) {
        putBoolean2("first_in_hearsay_" + userKey, first);
    }

    /** Server time, in seconds, of the newest hearsay item seen. */
    public void saveHearsayUpdateTime(String updateTime) {
        putString2("hearsay_update_time", updateTime);
    }

    public boolean isLiveStatementShown() {
        // Reads false until setLiveStatementShown(true) has been stored.
        return getBoolean2("live_statement_shown", false);
    }

    public void setLiveStatementShown(boolean shown) {
        putBoolean2("live_statement_shown", shown);
    }
}
