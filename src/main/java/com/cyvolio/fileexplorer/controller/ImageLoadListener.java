/*
 * Toggles a pager page's progress bar and error view as its ScaleImageView reports load events. A
 * loaded preview or full image hides both views. A full-image load error shows the error view and
 * hides the spinner. The initialized event and preview or tile errors leave both views as they
 * are.
 */
package com.cyvolio.fileexplorer.controller;

import android.view.View;
import android.widget.ProgressBar;

import com.cyvolio.fileexplorer.widget.scaleview.callback.ImageLoadCallback;

class ImageLoadListener implements ImageLoadCallback {
    final View errorView;
    final ProgressBar progressBar;
    final ImagePagerAdapter pager;

    ImageLoadListener(ImagePagerAdapter imagePagerAdapter, ProgressBar pb, View tv) {
        this.pager = imagePagerAdapter;
        this.progressBar = pb;
        this.errorView = tv;
    }

    @Override
    public void onImageInitialized() {
    }

    @Override
    public void onImageLoaded() {
        this.progressBar.setVisibility(View.GONE);
        this.errorView.setVisibility(View.GONE);
    }

    @Override
    public void onImageLoadError(Exception e) {
        this.errorView.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPreviewLoadError(Exception e) {
    }

    @Override
    public void onPreviewLoaded() {
        this.progressBar.setVisibility(View.GONE);
        this.errorView.setVisibility(View.GONE);
    }

    @Override
    public void onTileLoadError(Exception e) {
    }
}
