package com.cyvolio.fileexplorer.widget.scaleview.callback;

/**
 * Reports how a ScaleImageView's image loads. This view decodes the whole image at once, with no
 * preview and no tiles, so it never calls the preview and tile methods.
 */
public interface ImageLoadCallback {
	void onImageInitialized();

	void onImageLoaded();

	void onImageLoadError(Exception e);

	void onPreviewLoadError(Exception e);

	void onPreviewLoaded();

	void onTileLoadError(Exception e);
}
