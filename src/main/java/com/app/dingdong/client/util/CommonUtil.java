package com.app.dingdong.client.util;

import android.app.Activity;

import com.app.dingdong.client.constant.IDDFieldConstants;
import com.app.dingdong.client.http.DDHttpUtils;
import com.base.app.http.util.IRequestCallback;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;

/**
 * Background calls that tell the server the current side and the push logout; replies are only
 * logged.
 */
public class CommonUtil {

    private static final String TAG = "CommonUtil";

    /** Posts the current side (0 job seeker, 1 employer) as role. */
    public static void requestUserSetCurrentRole(Activity activity) {
        RequestParams params = new RequestParams();
        params.put("role", String.valueOf(DDUtils.getVersionForClient()));
        DDHttpUtils.postHttp(IDDFieldConstants.API_USER_SET_CURRENT_ROLE, params, 0, logOnly());
    }

    /** Clears the push client id of the current side on the server. */
    public static void requestGeTuiLogout(Activity activity) {
        String api = DDUtils.getVersionForClient() == 0
                ? IDDFieldConstants.API_JOBFINDER_SET_GETUI_LOGOUT
                : IDDFieldConstants.API_EMPLOYER_SET_GETUI_LOGOUT;
        DDHttpUtils.postHttp(api, new RequestParams(), 0, logOnly());
    }

    static IRequestCallback logOnly() {
        return new IRequestCallback() {
            @Override
            public void callback(ResponseData data, int tag) {
                if (data.isErrorCaught()) {
                    DDLog.e(TAG, data.getErrorMessage());
                }
            }
        };
    }
}
