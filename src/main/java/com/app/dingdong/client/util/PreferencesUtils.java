/*
 * Keeps the user's identity, login state, side, chat names, interview and push values in one
 * private preferences file. That file is reached through prefs(), which DDUtils also uses for its
 * chat lists. Each save uses apply(), so readers in this process see the change at once and it
 * reaches disk later. Int values default to 0, except the push page, which defaults to -1.
 */
package com.app.dingdong.client.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.dingdong.client.constant.IDDConstants;
import com.base.app.BaseApplication;

/**
 * The signed-in user's settings and session values, in SharedPreferences. String getters answer ""
 * when nothing is stored.
 */
public class PreferencesUtils {

    /**
     * All keys of this class, the IDDConstants keys used here, DDUtils's lists and the keys passed
     * to getSelectTab share this one file.
     */
    private static final String PREFS_NAME = "dingdong_prefs";
    private static final String KEY_USER_ID = "prefs_key_userid";
    private static final String KEY_USER_NAME = "prefs_key_username";
    private static final String KEY_USER_LOGO = "prefs_key_userlogo";
    private static final String KEY_RONGIM_TOKEN = "prefs_key_rongim_token";
    private static final String KEY_WECHAT = "prefs_key_wechat";
    private static final String KEY_TALK_CATTLE_NAME = "prefs_key_talk_cattle_name";
    private static final String KEY_TALK_BOSS_NAME = "prefs_key_talk_boss_name";
    private static final String KEY_INTERVIEW_ID = "prefs_key_interview_id";
    private static final String KEY_JOBFINDER_WECHAT = "prefs_key_jobfinder_wechat_";
    private static final String KEY_GETUI_PAGE = "prefs_key_getui_page";
    private static final String KEY_GETUI_CID = "prefs_key_getui_cid";

    /**
     * Looks up the application instance on every call, so BaseApplication must already be created.
     */
    static SharedPreferences prefs() {
        return BaseApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The "" default means callers cannot tell an unset value from a saved empty string.
     */
    private static String getString(String key) {
        return prefs().getString(key, "");
    }

    /**
     * apply() returns before the write reaches disk.
     */
    private static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * DDUtils adds this id to its list keys; for user "42" the jobs list sits under
     * "dd_goutong_jobs_42", and with no id saved under the bare prefix.
     */
    public static String getUserId() {
        return getString(KEY_USER_ID);
    }

    public static void saveUserId(String userId) {
        putString(KEY_USER_ID, userId);
    }

    public static String getUserName() {
        return getString(KEY_USER_NAME);
    }

    public static void saveUserName(String name) {
        putString(KEY_USER_NAME, name);
    }

    public static String getUserLogo() {
        return getString(KEY_USER_LOGO);
    }

    public static void saveUserLogo(String logo) {
        putString(KEY_USER_LOGO, logo);
    }

    public static String getMobilePhone() {
        return getString(IDDConstants.PREFS_KEY_PHONE);
    }

    public static void saveMobilePhone(String mobile) {
        putString(IDDConstants.PREFS_KEY_PHONE, mobile);
    }

    public static String getHashedPassword() {
        return getString(IDDConstants.PREFS_HASHED_PASSWORD);
    }

    public static void saveHashedPassword(String hashedPassword) {
        putString(IDDConstants.PREFS_HASHED_PASSWORD, hashedPassword);
    }

    /** The password typed at login or registration, kept for this run only: it is never written to the preferences. */
    private static String unencryptedPwd = "";

    /**
     * Returns "" before any save in this process, including after a restart.
     */
    public static String getUnencryptedPwd() {
        return unencryptedPwd;
    }

    public static void saveUnencryptedPwd(String pwd) {
        unencryptedPwd = pwd;
    }

    public static void saveRongIMToken(String token) {
        putString(KEY_RONGIM_TOKEN, token);
    }

    public static void saveIsLogin(String isLogin) {
        putString(IDDConstants.PREFS_KEY_ISLOGIN, isLogin);
    }

    /** 0 job seeker, 1 employer; read through DDUtils.getVersionForClient(). */
    static int getVersionForClient() {
        // The 0 default means that, until a side is saved, the app counts as the job-seeker side.
        return prefs().getInt(IDDConstants.PREFS_KEY_VERSIONFORCLIENT, 0);
    }

    public static void saveVersionForClient(int version) {
        // Stored as an int, so it goes straight to the editor and not through putString.
        prefs().edit().putInt(IDDConstants.PREFS_KEY_VERSIONFORCLIENT, version).apply();
    }

    public static void saveWeChar(String wechat) {
        putString(KEY_WECHAT, wechat);
    }

    public static String getTalkCattleName() {
        return getString(KEY_TALK_CATTLE_NAME);
    }

    public static void saveTalkCattleName(String name) {
        putString(KEY_TALK_CATTLE_NAME, name);
    }

    public static String getTalkBossName() {
        return getString(KEY_TALK_BOSS_NAME);
    }

    public static void saveTalkBossName(String name) {
        putString(KEY_TALK_BOSS_NAME, name);
    }

    public static void saveInterviewId(String interviewId) {
        putString(KEY_INTERVIEW_ID, interviewId);
    }

    /**
     * Kept per seeker: for id "42" the key is "prefs_key_jobfinder_wechat_42"; "" when none is
     * saved.
     */
    public static String getJobFinderWechat(String userId) {
        return getString(KEY_JOBFINDER_WECHAT + userId);
    }

    public static void saveJobFinderWechat(String userId, String wechat) {
        putString(KEY_JOBFINDER_WECHAT + userId, wechat);
    }

    /**
     * The caller supplies the whole key, which shares this file with every key above.
     */
    public static int getSelectTab(String key) {
        return prefs().getInt(key, 0);
    }

    public static void saveSelectTab(String key, int tab) {
        prefs().edit().putInt(key, tab).apply();
    }

    public static int getGeTuiPage() {
        // The -1 default lets callers tell a missing page from page 0.
        return prefs().getInt(KEY_GETUI_PAGE, -1);
    }

    public static void saveGeTuiPage(int page) {
        prefs().edit().putInt(KEY_GETUI_PAGE, page).apply();
    }

    /** Push client id, posted to the server by DDUtils.sendGetuiCid. */
    public static String getGeTuiCid() {
        // An empty result counts as unset in DDStringUtils.isNull, so sendGetuiCid then posts
        // nothing.
        return getString(KEY_GETUI_CID);
    }

    public static void saveGeTuiCid(String cid) {
        putString(KEY_GETUI_CID, cid);
    }
}
