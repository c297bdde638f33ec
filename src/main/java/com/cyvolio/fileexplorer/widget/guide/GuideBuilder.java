/*
 * Builds a full-window mask view with an optional clear hole over one target view, shown at most
 * once per device. The builder only collects settings; build() hands the whole builder to a Guide,
 * which reads the target, mode and color from it when it draws. show() must run after the activity
 * has a window. It checks GuideState first, and the click handler it installs records the
 * dismissal there.
 */
package com.cyvolio.fileexplorer.widget.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

/**
 * Builds a guide: a mask over the whole window with a clear hole over one target view, shown once.
 * A tap anywhere closes it for good.
 */
public class GuideBuilder {

	/** Highlight modes: a rectangular hole, or an oval one. */
	public static final int HIGHLIGHT_RECT = 0;
	public static final int HIGHLIGHT_OVAL = 1;

	private final Context context;
	private View targetView;
	private int highlightMode = HIGHLIGHT_RECT;
	private int maskColor = 0xB0000000;

	public GuideBuilder(Context context) {
		this.context = context;
	}

	public GuideBuilder setTargetView(View targetView) {
		this.targetView = targetView;
		return this;
	}

	public GuideBuilder setHighlightMode(int highlightMode) {
		this.highlightMode = highlightMode;
		return this;
	}

	public GuideBuilder setMaskColor(int maskColor) {
		this.maskColor = maskColor;
		return this;
	}

	public Guide build() {
		return new Guide(this);
	}

	public static class Guide extends View {
		/**
		 * Every Guide uses this one id, so dismissing any guide also stops every later guide made
		 * by this class from showing.
		 */
		private static final int GUIDE_ID = 0;

		private final GuideBuilder builder;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		Guide(GuideBuilder builder) {
			super(builder.context);
			this.builder = builder;
			paint.setColor(builder.maskColor);
		}

		/** Shows the guide over the activity unless it was dismissed before. */
		public void show(final Activity activity) {
			// Returns before the view is added, so an already dismissed guide never appears and
			// gets no click handler.
			if (GuideState.isFinished(activity, GUIDE_ID)) {
				return;
			}
			final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
			// The decor view is the window's root, so a MATCH_PARENT child covers the whole window
			// on top of the activity's content.
			decor.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// Setting a listener makes the view clickable, so it consumes every tap instead of
			// passing it to the views beneath. Removing the view and storing the flag together
			// keeps the guide from returning on later calls to show().
			setOnClickListener(v -> {
				decor.removeView(this);
				GuideState.setFinished(activity, GUIDE_ID);
			});
		}

		@Override
		protected void onDraw(Canvas canvas) {
			Path mask = new Path();
			// With EVEN_ODD, the area inside both the full rectangle and the hole is filled an
			// even number of times and stays unpainted.
			mask.setFillType(Path.FillType.EVEN_ODD);
			mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
			View target = builder.targetView;
			if (target != null) {
				// Both positions are in window coordinates, so their difference places the target
				// in this view's own coordinates. For example, guide at (0,0) and a 50x40 target
				// at (100,300) give the hole (100,300,150,340).
				int[] own = new int[2];
				int[] at = new int[2];
				getLocationInWindow(own);
				target.getLocationInWindow(at);
				RectF hole = new RectF(at[0] - own[0], at[1] - own[1], at[0] - own[0] + target.getWidth(),
						at[1] - own[1] + target.getHeight());
				// Any mode value other than HIGHLIGHT_OVAL gives a rectangular hole.
				if (builder.highlightMode == HIGHLIGHT_OVAL) {
					mask.addOval(hole, Path.Direction.CW);
				} else {
					mask.addRect(hole, Path.Direction.CW);
				}
			}
			canvas.drawPath(mask, paint);
		}
	}
}
