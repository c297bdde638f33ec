/*
 * Forwards a tap on a GIF page to the pager's item-click listener along with that page's position;
 * when no listener is set the tap does nothing.
 */
package com.cyvolio.fileexplorer.controller;

import android.view.View;

class GifClickListener implements View.OnClickListener {
    final int position;
    final ImagePagerAdapter pager;

    GifClickListener(ImagePagerAdapter imagePagerAdapter, int position) {
        this.pager = imagePagerAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (this.pager.itemClickListener != null) {
            this.pager.itemClickListener.onItemClick(v, this.position);
        }
    }
}
