/*
 * Page listener handed to GameActivity's tab strip. The activity reference is stored, but no
 * scroll, scroll-state or selection event changes anything here, so page changes show only through
 * the strip itself.
 */
package com.brarilio.gl;

import android.support.v4.view.ViewPager;

/**
 * Given to GameActivity's tab strip, which moves its own indicator and forwards the pager's events
 * here. The callbacks do nothing.
 */
class TabPageChangeListener implements ViewPager.OnPageChangeListener {

    final GameActivity activity;

    TabPageChangeListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {}

    @Override
    public void onPageSelected(int position) {}
}
