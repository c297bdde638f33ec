/*
 * Forwards a tap on a still-image page to the pager's item-click listener along with the page
 * position; a null listener makes the tap a no-op.
 */
package com.cyvolio.fileexplorer.controller;

import android.view.View;

class ImageClickListener implements View.OnClickListener {
    final int position;
    final ImagePagerAdapter pager;

    ImageClickListener(ImagePagerAdapter imagePagerAdapter, int position) {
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
