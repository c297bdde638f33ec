/*
 * Keeps the activity's tabs and analytics in step with the sticker ViewPager. On each page
 * selection it first hides a visible send view and converts the page position to a tab index. It
 * then selects that tab on the matching TabPageChanger and reports a page-view event for the hot
 * and downloaded tabs.
 */
package com.cyvolio.fileexplorer.view.sticker;

import android.util.Log;
import android.view.View;

import com.cyvolio.fileexplorer.stats.Analytics;
import com.cyvolio.fileexplorer.stats.event.EmojiPagePvEvent;
import com.cyvolio.fileexplorer.widget.ViewPager;

class StickerPageChangeListener implements ViewPager.OnPageChangeListener {

    final StickerActivity activity;

    StickerPageChangeListener(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        Log.d("StickerActivity", "onPageSelected() called with: position = [" + position + "]");
        if(this.activity.sendView != null && this.activity.sendView.getVisibility() == View.VISIBLE) {
            this.activity.sendView.hide();
        }

        // Tab index 1 (local) has no page, so pages from position 1 on map to the next tab
        if(position >= 1) {
            // For example, page 0 stays tab 0 (downloaded) and page 1 becomes tab 2 (hot).
            ++position;
        }

        if(position == 2 && this.activity.hotPanel != null) {
            // Each branch also needs its panel to be non-null; if it is null, no tab is selected
            // and nothing is reported.
            this.activity.hotTabChanger.selectTab(position);
            Analytics.report(new EmojiPagePvEvent("hot_page"));
        } else if(position == 1 && this.activity.localPanel != null) {
            this.activity.localTabChanger.selectTab(position);
        } else if(position == 0 && this.activity.downloadedPanel != null) {
            this.activity.downloadedTabChanger.selectTab(position);
            Analytics.report(new EmojiPagePvEvent("download"));
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
