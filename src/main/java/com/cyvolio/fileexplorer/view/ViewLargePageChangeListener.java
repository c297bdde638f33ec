package com.cyvolio.fileexplorer.view;

import android.support.v4.view.ViewPager;

class ViewLargePageChangeListener implements ViewPager.OnPageChangeListener {
    final ViewLargeActivity activity;

    ViewLargePageChangeListener(ViewLargeActivity activity) {
        this.activity = activity;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int position) {
        // The title follows the selected page; scroll progress and state are ignored.
        this.activity.updateTitle();
    }

    public void onPageScrollStateChanged(int state) {
    }
}
