/*
 * Once a second while the folder is running, redraws the download state on the four cells of the
 * recommendation page now showing. It dims the icon and shows the percent while a download runs or
 * is paused, and restores the icon once the download is done or absent.
 */
package com.sytarel.activity;

import static android.app.DownloadManager.STATUS_PAUSED;
import static android.app.DownloadManager.STATUS_PENDING;
import static android.app.DownloadManager.STATUS_RUNNING;
import static android.app.DownloadManager.STATUS_SUCCESSFUL;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.sytarel.ui.gamefolder.GameItemHolder;

import org.json.JSONException;
import org.json.JSONObject;

class GameFolderStatusUpdater implements Runnable {

    final GameFolderActivity activity;

    GameFolderStatusUpdater(GameFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (! activity.running) {
            return;
        }
        // Re-posted first, so the early return and the caught exception still keep the loop going.
        activity.handler.postDelayed(this, 1000);

        int currentPage = activity.recommendPager.getCurrentItem();
        int unitWidth = activity.layoutMetrics.getUnitWidth();
        JSONObject each = null;
        try {
            if (activity.recommendViews == null || activity.recommendViews.isEmpty()) return;
            for (int i = 0; i < 4; i++) {
                // Slot i of page p is game p*4+i; on a short last page, e.g. page 2 of 10 games,
                // index 10 throws and the caught exception ends the pass after games 8 and 9.
                each = (JSONObject) activity.recommendedGames.get(currentPage * 4 + i);
                String downloadUrl = each.getString("url");

                int downloadStatus = activity.downloadManager.getDownloadStatus(downloadUrl);
                // Pending downloads leave the cell untouched.
                if (downloadStatus == STATUS_PENDING)
                    continue;

                View itemLayout = (View) activity.recommendViews.get(currentPage * 4 + i);
                if (itemLayout == null) continue;

                GameItemHolder holder = (GameItemHolder) itemLayout.getTag();
                TextView progressText = holder.progressText;
                progressText.setPadding(0, unitWidth * 2/10, 0, unitWidth * 7/10);
                // Index 1 of the compound drawables is the top one.
                Drawable iconDrawable = holder.iconText.getCompoundDrawables()[1];

                if (downloadStatus == STATUS_RUNNING || downloadStatus == STATUS_PAUSED) {
                    String percent = activity.downloadManager.getDownloadPercent(downloadStatus, downloadUrl);
                    progressText.setText(percent);
                    progressText.setPadding(0, unitWidth * 2 / 10, 0, unitWidth * 7 / 10);
                    progressText.setVisibility(View.VISIBLE);
                    // An alpha of 100 out of 255 dims the icon while progress shows.
                    iconDrawable.setAlpha(100);
                } else if (downloadStatus == STATUS_SUCCESSFUL || downloadStatus == -1) {
                    progressText.setText("");
                    progressText.setVisibility(View.GONE);
                    iconDrawable.setAlpha(0xFF);
                }
            }
        } catch (JSONException e) { }
    }
}
