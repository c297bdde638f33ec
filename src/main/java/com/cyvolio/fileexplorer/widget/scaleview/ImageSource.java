package com.cyvolio.fileexplorer.widget.scaleview;

/**
 * The image a ScaleImageView shows: a file, named by its path or a file:// uri.
 */
public final class ImageSource {

	final String path;

	private ImageSource(String path) {
		this.path = path;
	}

	public static ImageSource uri(String uri) {
		return new ImageSource(uri.startsWith("file://") ? uri.substring("file://".length()) : uri);
	}
}
