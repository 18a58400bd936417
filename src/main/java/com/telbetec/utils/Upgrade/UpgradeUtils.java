/*
 * Runs an update check. It posts to the given url through OkHttpUtils, reads version_code,
 * version_name, url and content from the JSON reply, and compares the code with
 * VersionUtils.getCurrVersionCode. A newer code opens a dialog whose confirm button hands the apk
 * url to a VIEW intent. Otherwise, and on a network or parse failure, a toast reports the outcome.
 * The reply arrives asynchronously, so the Activity is captured as final and used after the
 * request returns.
 */
package com.telbetec.utils.Upgrade;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.telbetec.utils.ShowToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

/**
 * 版本更新: asks app_update.php for the newest version; when its version_code is above the
 * installed one, offers the download of its apk; otherwise it says there is none.
 */
public class UpgradeUtils {

    public static void checkUpgrade(final Activity ctx, String url, final boolean manual) {
        OkHttpUtils.post().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("checkUpgrade", "onError " + e);
                ShowToastUtils.showToast(ctx, "网络连接失败");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("checkUpgrade", "response " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    // getInt and getString throw JSONException when a key is missing, which ends
                    // in the catch below as 服务器错误. content uses optString, so it may be absent and
                    // then gives an empty message.
                    int versionCode = object.getInt("version_code");
                    String versionName = object.getString("version_name");
                    final String apkUrl = object.getString("url");
                    String content = object.optString("content");
                    // The test is strictly greater, so a server code equal to the installed one
                    // counts as up to date. Example: with 5 installed, server 6 shows the dialog
                    // and server 5 shows the toast. If the package info cannot be read, the
                    // installed code is 0, so any positive server code offers the update.
                    if (versionCode > VersionUtils.getCurrVersionCode(ctx)) {
                        new AlertDialog.Builder(ctx)
                                .setTitle("发现新版本" + versionName)
                                .setMessage(content)
                                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Opens apkUrl with ACTION_VIEW, leaving the download to
                                        // whatever app handles that URL.
                                        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
                                    }
                                })
                                .setNegativeButton("以后再说", null)
                                .show();
                    } else {
                        ShowToastUtils.showToast(ctx, "当前已是最新版本");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ShowToastUtils.showToast(ctx, "服务器错误");
                }
            }
        });
    }
}
