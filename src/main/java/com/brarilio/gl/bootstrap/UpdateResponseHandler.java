/*
 * Reads the version-check reply. When the server reports an update, it fills an UpdateInfo and
 * either shows the update dialog or starts a silent download. It then reports the outcome through
 * the listener stored in UpdateChecker; errors and failures report no update.
 */
package com.brarilio.gl.bootstrap;

import android.content.Context;

import com.brarilio.gl.download.ApiClient;
import com.brarilio.gl.download.UpdateDownloader;
import com.brarilio.gl.ui.UpdateDialog;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateResponseHandler implements ApiClient.ApiCallback {
    private final ApiClient request;
    private final Context context;

    UpdateResponseHandler(ApiClient request, Context context) {
        this.request = request;
        this.context = context;
    }

    @Override
    public void onSuccess(Object response) {
        // A cancelled check ends here without calling the listener.
        if (request.isCanceled()) {
            return;
        }

        UpdateDialog.UpdateInfo info = new UpdateDialog.UpdateInfo();

        JSONObject data = (JSONObject) response;

        try {
            // The assignment stores the server's flag in the shared field and branches on it in
            // one step.
            if (UpdateChecker.updateAvailable = data.getBoolean("update")) {
                JSONObject object = data.getJSONObject("version");
                info.versionName = object.getString("version_name");
                info.forceUpdate = object.getBoolean("force_update");
                info.autoDownload = object.getBoolean("auto_download");
                info.apkSize = object.getString("size");
                info.autoInstall = object.getBoolean("auto_install");
                info.downloadUrl = object.getString("apk");
                info.updateContent = object.getString("desc");

                // The downloader is initialised here because the Wi-Fi check and the download
                // below use it.
                UpdateDownloader.getInstance().init(context);
                UpdateDialog dialog = new UpdateDialog(context, info);

                // A forced update always shows the dialog. An optional one downloads silently only
                // when auto-download is set and the device is on Wi-Fi; otherwise the dialog is
                // shown.
                if (info.forceUpdate) {
                    dialog.show();
                } else if (info.autoDownload && UpdateDownloader.getInstance().isOnWifi()) {
                    //可选自动下载
                    UpdateDownloader.getInstance().download(info.downloadUrl, info.autoInstall, null);
                } else {
                    if (dialog != null && !dialog.isShowing()) {
                        dialog.show();
                    }
                }
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }

        // If parsing threw after the flag was set, the listener still gets true.
        if (UpdateChecker.listener != null) {
            UpdateChecker.listener.onUpdateChecked(UpdateChecker.updateAvailable);
        }
    }

    @Override
    public void onServerError(int statusCode, String title, String content) {
        // Server errors are handled the same as network failures.
        onFailure();
    }

    @Override
    public void onFailure() {
        // the check ends without an update, so the caller's wait ends too
        if (UpdateChecker.listener != null) {
            UpdateChecker.listener.onUpdateChecked(false);
        }
    }
}
