/*
 * Turns the underlined next link into a page turner for the recommendation pager, tinting it green
 * while pressed.
 */
package com.sytarel.activity;

import android.view.MotionEvent;
import android.view.View;

import com.sytarel.style.ColorPalette;

class RecommendNextTouchListener implements View.OnTouchListener {

    final GameFolderActivity activity;

    RecommendNextTouchListener(GameFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // performClick runs once per tap, when the finger lifts.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            v.performClick();
        }

        // The page advances on touch down and wraps past the last page, so with 3 pages a press on
        // page 2 goes to page 0.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.nextText.setTextColor(ColorPalette.green);
            int currentPage = activity.recommendPager.getCurrentItem();
            int nextPage = currentPage + 1;
            if (nextPage == activity.recommendPages.size()) {
                activity.recommendPager.setCurrentItem(0);
            } else {
                activity.recommendPager.setCurrentItem(nextPage);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.nextText.setTextColor(ColorPalette.white);
        }
        // Consuming every event keeps the up event coming here, which restores the white color.
        return true;
    }
}
