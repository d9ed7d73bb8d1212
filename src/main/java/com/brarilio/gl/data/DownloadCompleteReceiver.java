/*
 * Handles the system's download-finished broadcast. It accepts only downloads whose id was
 * recorded in the "gl_download" preferences and reads the finished row from DownloadManager. If
 * the download succeeded, it opens the local file with the package installer as a new task.
 */
package com.brarilio.gl.data;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

public class DownloadCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

        SharedPreferences prefs = context.getSharedPreferences("gl_download", Context.MODE_PRIVATE);
        // A recorded download is stored under its own id as both key and value, so the comparison
        // below is true only for those. With no id in the intent both sides are -1 and match; the
        // query then finds no row, and the early return ends it.
        long storedDownloadId = prefs.getLong(String.valueOf(downloadId), -1);

        if (downloadId == storedDownloadId) {
            Cursor downloadState = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
            // a cancelled download has no row left to read
            if (!downloadState.moveToFirst()) {
                downloadState.close();
                return;
            }
            String uri = downloadState.getString(downloadState.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            int status = downloadState.getInt(downloadState.getColumnIndex(DownloadManager.COLUMN_STATUS));
            downloadState.close();

            // a failed download is not handed to the installer
            if (status != DownloadManager.STATUS_SUCCESSFUL) {
                return;
            }

            Intent install = new Intent();
            install.setAction(Intent.ACTION_VIEW);
            // Needed because the receiver's context is not an activity.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.setDataAndType(Uri.parse(uri), "application/vnd.android.package-archive");
            context.startActivity(install);
        }
    }
}
