/*
 * Handles the download button of an app-wall row in one of three ways. It launches the app if
 * installed, opens the system installer for an APK already downloaded, or starts a download and
 * switches the row to its progress display. The entry JSON and view holder are the ones captured
 * when the row was bound; the context, AppManager and Downloader come from the adapter.
 */
package com.sytarel.adapter;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.sytarel.Downloader;
import com.sytarel.support.Md5Util;
import com.sytarel.ui.appwall.AppItemViewHolder;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

class AppWallClickListener implements View.OnClickListener {
    private final JSONObject appJson;
    private final AppItemViewHolder holder;

    final AppWallAdapter adapter;

    AppWallClickListener(AppWallAdapter adapter, JSONObject appJson, AppItemViewHolder holder) {
        this.adapter = adapter;
        this.appJson = appJson;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Nothing is attempted without an external storage directory, since the APK path below is
        // built under it.
        if(Downloader.getExternalStorageDir() == null) {
            Toast.makeText(adapter.context, "创建目录失败！未检测到SD卡", Toast.LENGTH_SHORT).show();
        } else {
            try {
                String url = appJson.getString("url");
                String packageName = appJson.getString("package_name");
                if(adapter.appManager.isInstalled(packageName)) {
                    adapter.appManager.launchApp(packageName);
                } else {
                    // Only two status values act: success leads to installing and -1 starts a
                    // download; any other status makes the click do nothing.
                    int code = adapter.downloader.getDownloadStatus(url);
                    if(code == DownloadManager.STATUS_SUCCESSFUL) {
                        // The file name is the MD5 hex of the URL, so one URL always maps to the
                        // same APK path; if that file is missing despite a successful status, the
                        // click does nothing.
                        String apk_path = Downloader.getExternalStorageDir() + "/sytarel_download/apk/" + Md5Util.md5Hex(url) + ".apk";
                        File file = new File(apk_path);
                        if(file.exists()) {
                            Intent installIntent = new Intent();
                            installIntent.setAction(Intent.ACTION_VIEW);
                            // NEW_TASK is needed because the adapter's context need not be an
                            // Activity.
                            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                            adapter.context.startActivity(installIntent);
                        }
                    } else if(code == -1) {
                        // The row switches to progress mode before the download call: the bar is
                        // reset to 0, the size text is hidden and the progress text is shown.
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.progressBar.setProgress(0);
                        holder.size.setVisibility(View.GONE);
                        holder.progressText.setVisibility(View.VISIBLE);
                        adapter.downloader.download(appJson.getString("package_name"), appJson.getString("id"), url, "app_wall", null);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
