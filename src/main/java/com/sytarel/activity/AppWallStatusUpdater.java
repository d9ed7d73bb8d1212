/*
 * Runs once a second on the activity's Handler to refresh the visible rows of the app wall. Each
 * pass reloads installed apps, then for each visible row picks the button label and shows either
 * the size or the download progress, from the installed state and the Downloader's status for the
 * game's url.
 */
package com.sytarel.activity;

import static android.app.DownloadManager.STATUS_PENDING;
import static android.app.DownloadManager.STATUS_RUNNING;
import static android.app.DownloadManager.STATUS_SUCCESSFUL;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytarel.AppUtils;
import com.sytarel.ui.appwall.AppItemView;
import com.sytarel.ui.appwall.AppItemViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

class AppWallStatusUpdater implements Runnable {

    final AppWallActivity activity;

    AppWallStatusUpdater(AppWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Returning without re-posting is what ends the loop after onPause.
        if (! activity.running) {
            return;
        }

        // Re-posted before any work, so the early return below still keeps the one-second cadence.
        activity.handler.postDelayed(this, 1000);

        // 更新已安装应用信息
        activity.installedAppManager.loadUserApps();

        for (int i = activity.firstVisibleIndex; i <= activity.lastVisibleIndex; i++) {
            // Children count from the first visible row, so row i is child i - firstVisibleIndex.
            AppItemView layout = (AppItemView) activity.gameList.getChildAt(i - activity.firstVisibleIndex);

            // Ends the whole pass, not just this row; before the load callback sets an adapter the
            // list has no children, so this returns before the still-null recommendedGames is
            // read.
            if (layout == null) return;

            JSONObject app = null;
            String packageName = "";
            Button downloadBtn;
            TextView progressText;
            TextView sizeText;

            try {
                // i is the row's position in recommendedGames.
                app = activity.recommendedGames.getJSONObject(i);
                packageName = app.getString("package_name");
                AppItemViewHolder holder = (AppItemViewHolder) layout.getTag();
                downloadBtn = holder.downloadButton;
                progressText = holder.progressText;
                sizeText = holder.size;

                String downloadUrl = app.getString("url");
                int downloadStatus = activity.downloader.getDownloadStatus(downloadUrl);
                ProgressBar pb = holder.progressBar;
                // Installed wins over any download state, so an installed game always shows the
                // open label, even with a finished download.
                if (activity.installedAppManager.isInstalled(packageName)) {
                    downloadBtn.setText("打开");
                    progressText.setVisibility(View.GONE);
                    pb.setVisibility(View.GONE);
                    sizeText.setVisibility(View.VISIBLE);
                }
                else if (downloadStatus == STATUS_SUCCESSFUL) {
                    downloadBtn.setText("安装");
                    progressText.setVisibility(View.GONE);
                    pb.setVisibility(View.GONE);
                    sizeText.setVisibility(View.VISIBLE);
                }
                else if (downloadStatus == STATUS_RUNNING) {
                    sizeText.setVisibility(View.GONE);
                    progressText.setVisibility(View.VISIBLE);
                    pb.setVisibility(View.VISIBLE);

                    // The percent string is turned into an int for the progress bar, while the
                    // text shows the downloaded size.
                    String percent = activity.downloader.getDownloadPercent(STATUS_RUNNING, downloadUrl);
                    progressText.setText(activity.downloader.getDownloadSize(downloadUrl));
                    pb.setProgress(AppUtils.parsePercent(percent));
                    downloadBtn.setText("下载中...");
                }
                else if (downloadStatus == STATUS_PENDING) {
                    downloadBtn.setText("下载中...");
                }
                // 下载状态为未下载，重置状态文字为"下载"
                else if (downloadStatus == -1) {
                    downloadBtn.setText("下载");
                    pb.setVisibility(View.GONE);
                    sizeText.setVisibility(View.VISIBLE);
                    progressText.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
