/*
 * Decodes a file on a worker thread into a bitmap no larger than 2048 pixels a side, then maps it
 * to the screen with one matrix built from a scale and a translation. Setting the image, layout
 * changes and each gesture all update those fields and call applyMatrix, which clamps them and
 * shows the result. A generation counter drops decodes that a newer setImage call has replaced.
 * Nothing moves until the decode has finished and the view has a size.
 */
package com.cyvolio.fileexplorer.widget.scaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.cyvolio.fileexplorer.widget.scaleview.callback.ImageLoadCallback;

import java.io.IOException;

/**
 * Zoomable image view. The image is decoded off the UI thread, at most 2048 pixels a side, turned
 * by its EXIF orientation when asked, and first shown whole. Pinch and double tap zoom between that
 * fit and the maximum scale, a drag pans, and a single tap is a click. Scales count screen pixels
 * per pixel of the original image.
 */
public class ScaleImageView extends ImageView {

	private static final int MAX_BITMAP_SIZE = 2048;
	/**
	 * An orientation of -1 means the rotation comes from the file's EXIF tag. Other values are
	 * used as degrees.
	 */
	private static final int ORIENTATION_USE_EXIF = -1;
	/**
	 * The double-tap style value that centers the tapped point. Every other value zooms around the
	 * tap instead.
	 */
	private static final int ZOOM_FOCUS_CENTER = 2;

	private final Matrix imageMatrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	private ImageLoadCallback listener;
	private int orientation;
	private float maxScale = 2;
	private float doubleTapZoomScale = 1;
	private int doubleTapZoomStyle;
	/**
	 * In pixels of the original image after rotation. The value is the decoded size times the
	 * sample size, so it is approximate.
	 */
	private float sourceWidth;
	private float sourceHeight;
	/**
	 * Zero until a decode succeeds, which isReady uses to mean that no image is shown.
	 */
	private int sampleSize;
	/**
	 * Raised by each setImage call. A finished decode is shown only if no newer call came after
	 * it.
	 */
	private int loadGeneration;
	/**
	 * Screen pixels per original pixel. It is set to 0 after a decode so that applyMatrix raises
	 * it to the fit scale.
	 */
	private float scale;
	private float translateX;
	private float translateY;

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// setImageMatrix only takes effect with the MATRIX scale type.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true from onDown is required for the detector to receive the rest of
				// the gesture, including scrolls and taps.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// The scroll distances are the previous position minus the current one, so
				// subtracting them makes the image follow the finger.
				translateX -= dx;
				translateY -= dy;
				applyMatrix();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				zoomByDoubleTap(e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}
		});
	}

	public void setImage(final ImageSource source) {
		sampleSize = 0;
		final int generation = ++loadGeneration;
		setImageBitmap(null);
		// The orientation is captured now, so changing it during a decode has no effect on that
		// decode.
		final int rotation = orientation;
		new Thread(() -> {
			BitmapFactory.Options options = new BitmapFactory.Options();
			Bitmap bitmap = null;
			try {
				bitmap = decode(source.path, rotation, options);
			} catch (IOException | RuntimeException e) {
				// reported below as a load error
			}
			final Bitmap result = bitmap;
			// The result is handed to the UI thread, because views and fields must be changed
			// there.
			post(() -> {
				if (generation == loadGeneration) {
					onDecoded(result, options.inSampleSize, source.path);
				}
			});
		}).start();
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public void setMaxScale(float maxScale) {
		this.maxScale = maxScale;
	}

	public void setDoubleTapZoomScale(float doubleTapZoomScale) {
		this.doubleTapZoomScale = doubleTapZoomScale;
	}

	public void setDoubleTapZoomStyle(int doubleTapZoomStyle) {
		this.doubleTapZoomStyle = doubleTapZoomStyle;
	}

	public void setQuickScaleEnabled(boolean enabled) {
		if (Build.VERSION.SDK_INT >= 19) {
			scaleDetector.setQuickScaleEnabled(enabled);
		}
	}

	public void setOnImageEventListener(ImageLoadCallback listener) {
		this.listener = listener;
	}

	private static Bitmap decode(String path, int rotation, BitmapFactory.Options options) throws IOException {
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// The sample size doubles until both sides fit. For example, 5000x3000 needs a sample of
		// 4, which gives 1250x750.
		while (options.outWidth / options.inSampleSize > MAX_BITMAP_SIZE
				|| options.outHeight / options.inSampleSize > MAX_BITMAP_SIZE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		if (rotation == ORIENTATION_USE_EXIF) {
			int exif = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			rotation = exif == ExifInterface.ORIENTATION_ROTATE_90 ? 90
					: exif == ExifInterface.ORIENTATION_ROTATE_180 ? 180
							: exif == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
		}
		if (rotation > 0) {
			Matrix rotate = new Matrix();
			rotate.setRotate(rotation);
			// A 90 or 270 degree turn swaps the bitmap's width and height, so sourceWidth and
			// sourceHeight describe the rotated image.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotate, true);
		}
		return bitmap;
	}

	private void onDecoded(Bitmap bitmap, int sample, String path) {
		if (bitmap == null) {
			if (listener != null) {
				listener.onImageLoadError(new IOException("Cannot decode " + path));
			}
			return;
		}
		sampleSize = sample;
		// For example, a 1250-pixel-wide bitmap with a sample of 4 gives a sourceWidth of 5000.
		sourceWidth = bitmap.getWidth() * sample;
		sourceHeight = bitmap.getHeight() * sample;
		setImageBitmap(bitmap);
		scale = 0;
		applyMatrix();
		if (listener != null) {
			listener.onImageInitialized();
			listener.onImageLoaded();
		}
	}

	private boolean isReady() {
		return sampleSize > 0 && getWidth() > 0 && getHeight() > 0;
	}

	private float fitScale() {
		// The smaller of the two ratios makes the whole image fit. For example, a 1080x1920 view
		// and a 5000x3000 source give min(0.216, 0.64) = 0.216.
		return Math.min(getWidth() / sourceWidth, getHeight() / sourceHeight);
	}

	/** Keeps the scale between fit and maximum, centers a side smaller than the view, and shows it. */
	private void applyMatrix() {
		if (!isReady()) {
			return;
		}
		float fit = fitScale();
		// The upper bound is the larger of maxScale and fit, so when fit is already above maxScale
		// the scale stays at fit.
		scale = Math.max(fit, Math.min(scale, Math.max(maxScale, fit)));
		float width = sourceWidth * scale;
		float height = sourceHeight * scale;
		// A side smaller than the view is centered. A wider side is kept between getWidth()-width
		// and 0, so no gap opens at either edge.
		translateX = width <= getWidth() ? (getWidth() - width) / 2 : Math.max(getWidth() - width, Math.min(translateX, 0));
		translateY = height <= getHeight() ? (getHeight() - height) / 2 : Math.max(getHeight() - height, Math.min(translateY, 0));
		// The bitmap was downsampled, so each bitmap pixel covers sampleSize original pixels. For
		// example, a scale of 0.216 with a sample of 4 gives 0.864 screen pixels per bitmap pixel.
		imageMatrix.setScale(scale * sampleSize, scale * sampleSize);
		imageMatrix.postTranslate(translateX, translateY);
		setImageMatrix(imageMatrix);
	}

	/** Zooms keeping the image point under (focusX, focusY) in place. */
	private void zoomTo(float newScale, float focusX, float focusY) {
		if (isReady()) {
			float fit = fitScale();
			// The scale is clamped before the translation is computed, so the focus math uses the
			// scale that will actually apply.
			newScale = Math.max(fit, Math.min(newScale, Math.max(maxScale, fit)));
			// The image point (focusX - translateX) / scale stays under the focus. For example, a
			// focus of 100, a translation of 0 and a scale going from 1 to 2 give a translation of
			// -100.
			translateX = focusX - (focusX - translateX) * newScale / scale;
			translateY = focusY - (focusY - translateY) * newScale / scale;
			scale = newScale;
			applyMatrix();
		}
	}

	/** Zooms in to the double-tap scale, or back out to fit when already there. */
	private void zoomByDoubleTap(float x, float y) {
		if (!isReady()) {
			return;
		}
		float target = Math.max(doubleTapZoomScale, fitScale());
		// The 0.99 margin treats a scale that is just short of the target because of float
		// rounding as already zoomed in, so the tap zooms back out to fit.
		if (scale >= target * 0.99f) {
			target = fitScale();
		}
		if (doubleTapZoomStyle == ZOOM_FOCUS_CENTER) {
			// The tapped point moves to the middle of the view.
			translateX = getWidth() / 2f - (x - translateX) / scale * target;
			translateY = getHeight() / 2f - (y - translateY) / scale * target;
			scale = target;
			applyMatrix();
		} else {
			zoomTo(target, x, y);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Also runs at the first layout after a decode that finished before the view had a size.
		applyMatrix();
	}

	/** A pager asks this before taking a horizontal drag: a zoomed image pans first. */
	@Override
	public boolean canScrollHorizontally(int direction) {
		if (!isReady()) {
			return false;
		}
		// The one-pixel margins keep float rounding at the edges from being reported as room to
		// scroll.
		return direction > 0 ? translateX + sourceWidth * scale > getWidth() + 1 : translateX < -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isReady()) {
			return super.onTouchEvent(event);
		}
		// With two fingers down, the parent stops intercepting, so a pager cannot take over a
		// pinch.
		if (event.getPointerCount() > 1 && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		scaleDetector.onTouchEvent(event);
		// Drags and taps are ignored while a pinch is in progress, so the pinch does not also pan.
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}
}
