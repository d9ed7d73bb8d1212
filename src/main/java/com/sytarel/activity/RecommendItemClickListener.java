/*
 * Each recommended page gets its own listener carrying its page number. A tap maps the position to
 * an index in the recommendedGames JSON array and passes that object, the activity and the tapped
 * title view to AppUtils.showAppDialog. The returned dialog is kept in activity.dialog.
 */
package com.sytarel.activity;

import android.view.View;
import android.widget.AdapterView;

import com.sytarel.AppUtils;
import com.sytarel.ui.gamefolder.AppTitleView;

import org.json.JSONException;

/**
 * A tap on a recommended game (4 per page) shows its detail dialog. The dialog's install button
 * needs the game's AppTitleView to show the progress on it.
 */
class RecommendItemClickListener implements AdapterView.OnItemClickListener {

    final GameFolderActivity activity;
    private final int page;

    RecommendItemClickListener(GameFolderActivity activity, int page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // A touch on the icon arrives with the IconTextView inside the AppTitleView.
        View titleView = view instanceof AppTitleView ? view : (View) view.getParent();
        try {
            // With 4 per page, position 2 on page 3 gives index 14. An index past the array's end
            // throws JSONException, which is only printed, so no dialog opens.
            activity.dialog = AppUtils.showAppDialog(activity.recommendedGames.getJSONObject(page * 4 + position),
                    activity, titleView);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
