/*
 * Supplies the sticker ViewPager's pages from the activity's panels. The page count is the length
 * of activity.tabViews. instantiateItem fills that array lazily, so later calls for a position
 * reuse the same panel view. destroyItem only detaches the view from the container, which leaves
 * it cached for the next instantiateItem.
 */
package com.cyvolio.fileexplorer.view.sticker;

import android.view.View;
import android.view.ViewGroup;

import com.cyvolio.fileexplorer.widget.PagerAdapterBase;

class StickerPagerAdapter extends PagerAdapterBase {

    final StickerActivity activity;

    StickerPagerAdapter(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if(object instanceof View) {
            container.removeView((View)object);
        }

    }

    @Override
    public int getCount() {
        return this.activity.tabViews.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // An out-of-range position gives a null title instead of indexing TAB_TITLES, which is
        // read by page position.
        return position >= 0 && position < this.getCount()?this.activity.getString(StickerActivity.TAB_TITLES[position]):null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = this.activity.tabViews[position];
        if(view == null) {
            // Tab index 1 (local) has no page, so pages from position 1 on map to the next tab
            int tabIndex;
            if(position >= 1) {
                tabIndex = position + 1;
            } else {
                tabIndex = position;
            }

            // For example, position 0 gives tab 0 and downloadedPanel, while position 1 gives tab
            // 2 and hotPanel.
            if(tabIndex == 0) {
                view = this.activity.downloadedPanel;
            } else if(tabIndex == 1) {
                view = this.activity.localPanel;
            } else {
                view = this.activity.hotPanel;
            }

            this.activity.tabViews[position] = view;
        }

        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page matches only when the object is the very same view instance that was cached and
        // added.
        return object != null && object instanceof View && object == view;
    }
}
