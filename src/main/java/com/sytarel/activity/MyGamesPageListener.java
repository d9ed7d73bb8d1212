/*
 * Keeps the page indicator under the installed-games pager in step with the page the user lands
 * on; scroll events are ignored.
 */
package com.sytarel.activity;

import android.support.v4.view.ViewPager;

class MyGamesPageListener implements ViewPager.OnPageChangeListener {

    final GameFolderActivity activity;

    MyGamesPageListener(GameFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int pageIndex) {
        activity.pageIndicator.setmCurrent(pageIndex);
    }
}
