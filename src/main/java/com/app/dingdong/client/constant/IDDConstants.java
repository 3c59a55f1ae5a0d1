/*
 * Shared client constants: keys for preferences and intent extras, charset names for text
 * encoding, a currency prefix, and two drawable-id arrays of default avatars.
 * PREFS_XIAODINGDONGKEFU_ID is picked from two fixed ids by DDConfig.testMode.
 */
package com.app.dingdong.client.constant;

import com.app.dingdong.client.R;
import com.app.dingdong.client.util.DDConfig;

public interface IDDConstants {

    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    String PREFS_XIAODINGDONGKEFU_ID_TEST = "KEFU146337874557005";
    String PREFS_XIAODINGDONGKEFU_ID_REAL = "KEFU147876983343063";
    /**
     * Resolved once, when the interface is initialized, so the id stays fixed for the process
     * however testMode is used later.
     */
    String PREFS_XIAODINGDONGKEFU_ID = DDConfig.testMode ? PREFS_XIAODINGDONGKEFU_ID_TEST : PREFS_XIAODINGDONGKEFU_ID_REAL;

    String PREFS_KEY_ISLOGIN = "prefs_key_islogin";
    String PREFS_KEY_FIRST_ENTER = "prefs_key_first_enter";
    String PREFS_KEY_PHONE = "prefs_key_phone";
    String PREFS_KEY_JOB_ID = "prefs_key_job_id";
    String PREFS_KEY_PHONE_IMEI = "prefs_key_phone_imei";
    String PREFS_KEY_VERSIONFORCLIENT = "prefs_key_versionforclient";
    String PREFS_HASHED_PASSWORD = "hashed_password";
    String PREFS_INTENT_SETJOB = "setjob";
    String INTENT_PASSWORD = "intent_password";

    String CODE_STYLE = "UTF-8";// 支持中文、英文
    String CODE_STYLE_GBK = "GBK";// 支持中文、英文
    String CODE_STYLE_MONEY = "¥ ";// 钱数

    /**
     * Holds eight entries, so valid indexes are 0 to 7; index 8 throws
     * ArrayIndexOutOfBoundsException.
     */
    int[] DEFAULT_ICON_CATTLE = {
            R.drawable.icon0,
            R.drawable.icon1,
            R.drawable.icon2,
            R.drawable.icon3,
            R.drawable.icon4,
            R.drawable.icon5,
            R.drawable.icon6,
            R.drawable.icon7,
    };

    /**
     * Also eight entries, so the same index range as DEFAULT_ICON_CATTLE applies.
     */
    int[] DEFAULT_ICON_BOSS = {
            R.drawable.boss_icon0,
            R.drawable.boss_icon1,
            R.drawable.boss_icon2,
            R.drawable.boss_icon3,
            R.drawable.boss_icon4,
            R.drawable.boss_icon5,
            R.drawable.boss_icon6,
            R.drawable.boss_icon7,
    };

}
