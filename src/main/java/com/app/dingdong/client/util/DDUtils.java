package com.app.dingdong.client.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.dingdong.client.R;
import com.app.dingdong.client.bean.DDTouristCattle;
import com.app.dingdong.client.bean.DDUserInfoIM;
import com.app.dingdong.client.bean.DDWorkPosition;
import com.app.dingdong.client.constant.IDDConstants;
import com.app.dingdong.client.constant.IDDFieldConstants;
import com.app.dingdong.client.http.DDHttpUtils;
import com.base.app.BaseApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * App-wide helpers: addresses, side, toasts, network state, keyboard, the transfer cache between
 * screens and the local chat lists (kept per user in SharedPreferences as Gson JSON).
 */
public class DDUtils {

    private static final HashMap<String, Object> transferCache = new HashMap<>();
    private static final Gson gson = new Gson();

    private static final String KEY_GOUTONG_JOBS = "dd_goutong_jobs_";
    private static final String KEY_JOB_IDS = "dd_job_ids_";
    private static final String KEY_TOURIST_CATTLES = "dd_tourist_cattles_";
    private static final String KEY_USER_INFOS = "dd_user_infos";
    private static final Type TYPE_JOBS = new TypeToken<LinkedHashMap<String, DDWorkPosition>>() {
    }.getType();
    private static final Type TYPE_JOB_IDS = new TypeToken<LinkedHashMap<String, String>>() {
    }.getType();
    private static final Type TYPE_CATTLES = new TypeToken<LinkedHashMap<String, DDTouristCattle>>() {
    }.getType();
    private static final Type TYPE_USER_INFOS = new TypeToken<LinkedHashMap<String, DDUserInfoIM>>() {
    }.getType();

    // ---------------------------------------------------------------- addresses

    /** System property dingdong.base_url when set, else IDDFieldConstants.BASE_URL_DEFAULT. */
    public static String getBaseUrl() {
        String url = System.getProperty("dingdong.base_url");
        return url != null && url.length() > 0 ? url : IDDFieldConstants.BASE_URL_DEFAULT;
    }

    public static String getLogoImgUrl() {
        return getBaseUrl() + "logo/";
    }

    public static String getImgUrl() {
        return getBaseUrl();
    }

    /** 0 job seeker (牛人), 1 employer (BOSS). */
    public static int getVersionForClient() {
        return PreferencesUtils.getVersionForClient();
    }

    // ---------------------------------------------------------------- UI

    public static void showToast(String msg) {
        Toast.makeText(BaseApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int resId) {
        Toast.makeText(BaseApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** As isNetworkAvailable(), toasting R.string.no_available_network when asked and offline. */
    public static boolean isNetworkAvailable(boolean showToast) {
        boolean available = isNetworkAvailable();
        if (!available && showToast) {
            showToast(R.string.no_available_network);
        }
        return available;
    }

    public static void hideKeyBoard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Shows the clear icon while the field holds text; a click on it clears the field. */
    public static void visibleOrGoneDel(final EditText editText, final ImageView delete) {
        delete.setVisibility(editText.getText().length() > 0 ? View.VISIBLE : View.GONE);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                delete.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
    }

    // ---------------------------------------------------------------- transfer cache

    public static void saveTransferCache(String key, Object value) {
        transferCache.put(key, value);
    }

    public static Object getTransferCache(String key) {
        return transferCache.get(key);
    }

    public static void removeTransferCache(String key) {
        transferCache.remove(key);
    }

    // ---------------------------------------------------------------- local chat lists

    /** Stores the job a chat is about, under the chat target id set by setUserid. */
    public static void insertDDGouTongJob(DDWorkPosition position) {
        putInMap(KEY_GOUTONG_JOBS + PreferencesUtils.getUserId(), TYPE_JOBS, position.getUserid(), position);
    }

    /** The job of the chat with targetId, or null. */
    public static DDWorkPosition getDDGouTongJobById(String targetId) {
        return DDUtils.<DDWorkPosition>readMap(KEY_GOUTONG_JOBS + PreferencesUtils.getUserId(), TYPE_JOBS).get(targetId);
    }

    /** Jobs the seeker has talked about. */
    public static List<DDWorkPosition> getDDWorkPositionList() {
        return new ArrayList<>(DDUtils.<DDWorkPosition>readMap(KEY_GOUTONG_JOBS + PreferencesUtils.getUserId(), TYPE_JOBS).values());
    }

    /** Records the job id of the chat with targetId, for a chat whose job details are not stored yet. */
    public static void saveDDJobId(String targetId, String jobId) {
        putInMap(KEY_JOB_IDS + PreferencesUtils.getUserId(), TYPE_JOB_IDS, targetId, jobId);
    }

    /** The job id of the chat with targetId (saveDDJobId, else the stored job), or null. */
    public static String getDDJobId(String targetId) {
        String jobId = DDUtils.<String>readMap(KEY_JOB_IDS + PreferencesUtils.getUserId(), TYPE_JOB_IDS).get(targetId);
        if (jobId == null) {
            DDWorkPosition position = getDDGouTongJobById(targetId);
            jobId = position == null ? null : position.getJobid();
        }
        return jobId;
    }

    /** Stores a seeker the employer has talked to, under its userid. */
    public static void insertDDTouristCattle(DDTouristCattle cattle) {
        putInMap(KEY_TOURIST_CATTLES + PreferencesUtils.getUserId(), TYPE_CATTLES, cattle.getUserid(), cattle);
    }

    /** Seekers the employer has talked to. */
    public static List<DDTouristCattle> getDDTouristCattleList() {
        return new ArrayList<>(DDUtils.<DDTouristCattle>readMap(KEY_TOURIST_CATTLES + PreferencesUtils.getUserId(), TYPE_CATTLES).values());
    }

    /** Stores the IM name and logo of a user, keyed by the IM id. */
    public static void insertDDUserInfo(DDUserInfoIM userInfo) {
        putInMap(KEY_USER_INFOS, TYPE_USER_INFOS, userInfo.getUserId(), userInfo);
    }

    private static <T> Map<String, T> readMap(String key, Type type) {
        String json = PreferencesUtils.prefs().getString(key, null);
        Map<String, T> map = json == null ? null : gson.<Map<String, T>>fromJson(json, type);
        return map == null ? new LinkedHashMap<String, T>() : map;
    }

    private static <T> void putInMap(String key, Type type, String id, T value) {
        Map<String, T> map = readMap(key, type);
        map.put(id, value);
        PreferencesUtils.prefs().edit().putString(key, gson.toJson(map)).apply();
    }

    // ---------------------------------------------------------------- default icons, push id

    /** PNG bytes of default icon position (DEFAULT_ICON_BOSS or DEFAULT_ICON_CATTLE), 120x120. */
    public static byte[] isBossOrNiuRenIcon(boolean isBoss, int position) throws IOException {
        int res = isBoss ? IDDConstants.DEFAULT_ICON_BOSS[position] : IDDConstants.DEFAULT_ICON_CATTLE[position];
        Drawable drawable = ContextCompat.getDrawable(BaseApplication.getInstance(), res);
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 120, 120);
        drawable.draw(new Canvas(bitmap));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        bitmap.recycle();
        return out.toByteArray();
    }

    /** Posts the stored push client id, if any, for the current side. */
    public static void sendGetuiCid(Activity activity) {
        String cid = PreferencesUtils.getGeTuiCid();
        if (DDStringUtils.isNull(cid)) {
            return;
        }
        String api = getVersionForClient() == 0
                ? IDDFieldConstants.API_SET_JOBFINDER_SET_GETUI_CLIENTID
                : IDDFieldConstants.API_SET_EMPLOYER_SET_GETUI_CLIENTID;
        RequestParams params = new RequestParams();
        params.put("clientid", cid);
        DDHttpUtils.postHttp(api, params, 0, CommonUtil.logOnly());
    }
}
