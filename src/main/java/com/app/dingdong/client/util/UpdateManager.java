/*
 * Checks the server for a newer app version and, if there is one, offers a dialog whose positive
 * button opens the download url in another app. requestUpdate posts an empty request, and its
 * callback reads the "data" object from the reply. It compares that object's version with the
 * installed versionName through compareVersion and calls showUpdateDialog only when the server's
 * version is greater. Failures are logged and otherwise dropped, so the user sees nothing unless
 * an update exists.
 */
package com.app.dingdong.client.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.app.dingdong.client.constant.IDDFieldConstants;
import com.app.dingdong.client.http.DDHttpUtils;
import com.base.app.http.BaseJSONObject;
import com.base.app.http.util.IRequestCallback;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;

/**
 * Asks the server for the latest version ({"version": name, "url": download address}) and, when it
 * is newer than the installed versionName, offers the update; the download opens the url.
 */
public class UpdateManager {

    private final Context context;

    public UpdateManager(Context context) {
        this.context = context;
    }

    public void requestUpdate() {
        DDHttpUtils.postHttp(IDDFieldConstants.API_QUERY_LATEST_VERSION, new RequestParams(), 0,
                new IRequestCallback() {
                    @Override
                    public void callback(ResponseData data, int tag) {
                        // An error ends the check after logging: no dialog and no retry.
                        if (data.isErrorCaught()) {
                            DDLog.e("UpdateManager", data.getErrorMessage());
                            return;
                        }
                        // A reply without a "data" object is treated as "no update".
                        BaseJSONObject latest = data.getJsonResult().optBaseJSONObject("data");
                        if (latest == null) {
                            return;
                        }
                        // A missing version becomes "", which parse turns into 0, so it can never
                        // compare greater than the installed version.
                        String version = latest.optString("version", "");
                        if (compareVersion(version, installedVersion()) > 0) {
                            showUpdateDialog(version, latest.optString("url", ""));
                        }
                    }
                });
    }

    private String installedVersion() {
        try {
            // versionName can be null, so "0" is the fallback; then any server version with a
            // nonzero part counts as newer.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "0" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    /** Compares dotted version names part by part as numbers. */
    static int compareVersion(String a, String b) {
        // split takes a regex, hence the escaped dot. For "1.10" against "1.9" the parts are
        // [1,10] and [1,9], so 10 > 9 gives 1, where a plain string compare would give the
        // opposite.
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        // The shorter list is padded with zeros, so "1.2" and "1.2.0" compare equal.
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? parse(pa[i]) : 0;
            int vb = i < pb.length ? parse(pb[i]) : 0;
            if (va != vb) {
                return va > vb ? 1 : -1;
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            // Non-digits are stripped first, so "2-beta" gives 2; a part with no digits or too
            // many digits throws NumberFormatException and counts as 0.
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void showUpdateDialog(String version, final String url) {
        // The network reply can arrive after the screen has started closing, and no dialog is
        // shown then.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage("新版本 " + version + " 已发布，是否更新？")
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With an empty url the button only closes the dialog.
                        if (!DDStringUtils.isNull(url)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // NEW_TASK lets startActivity work when the context is not an
                            // Activity, such as an application context.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
