package com.sytarel.activity;

import android.support.v4.view.ViewPager;

/**
 * Keeps the page indicator in step with the my-games pager. The other callbacks do nothing.
 */
class MyGamesPageListener implements ViewPager.OnPageChangeListener {

    final GameFolderActivity activity;

    MyGamesPageListener(GameFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {}

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {}

    @Override
    public void onPageSelected(int pageIndex) {
        activity.pageIndicator.setmCurrent(pageIndex);
    }
}
