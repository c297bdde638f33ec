/*
 * Tints the status bar area on KitKat and later. The window's status bar is made translucent and a
 * plain View of status bar height is placed at the top of the decor view, painted with the given
 * color or drawable. The first call also pads the content view down so content starts below that
 * strip; later calls find the view by id and only resize and repaint it. On older versions both
 * setters do nothing.
 */
package com.cyvolio.fileexplorer.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.cyvolio.fileexplorer.R;

public class StatusBarTinter {

	private static final String STATUS_BAR_HEIGHT_RES = "status_bar_height";

	private Activity activity;
	private boolean includeActionBarHeight = false;

	public StatusBarTinter(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Deduce Status bar height from the system resources. Returns 0 if the
	 * system doesn't define it.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private int getStatusBarHeight(Resources res) {
		// getIdentifier returns 0 when no such dimen exists. The strip then gets zero height and,
		// on first creation, zero padding unless the action bar height is included.
		final int resourceId = res.getIdentifier(STATUS_BAR_HEIGHT_RES, "dimen", "android");
		return resourceId > 0? res.getDimensionPixelSize(resourceId) : 0;
	}
	
	/**
	 * Include ActionBar's height when adding StatusBar, this will avoid overlay statusbar and action bar.
	 */
	public void setIncludeActionBarHeight(boolean includeIt) {
		this.includeActionBarHeight = includeIt;
	}
	
	private int getActionBarHeight(Resources res) {
		return res.getDimensionPixelSize(R.dimen.action_bar_default_height);
	}
	
	/**
	 * Add the status bar view and the padding of statusbar to top.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private View ensureStatusBarView(Activity activity, ViewGroup root, int statusBarHeight) {
		// Looking the view up by id keeps repeated calls from adding more strips.
		View statusBarView = root.findViewById(R.id.status_bar_view);
		if (statusBarView == null) {
			statusBarView = new View(activity);
			statusBarView.setId(R.id.status_bar_view);
			root.addView(statusBarView);
			
			// Example: a status bar of 72 px and an action bar of 168 px give a top padding of 240
			// px when the action bar is included, else 72 px.
			int padding = includeActionBarHeight ? getActionBarHeight(activity.getResources()) + statusBarHeight : statusBarHeight;
			View content = root.findViewById(android.R.id.content);
			// setPadding replaces all four of the content view's existing paddings.
			content.setPadding(0, padding, 0, 0);
		}
		// Height and gravity are reapplied on every call, including for a reused view.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
		lp.gravity = Gravity.TOP;
		statusBarView.setLayoutParams(lp);
		statusBarView.setVisibility(View.VISIBLE);
		return statusBarView;
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void setStatusBarColor(int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = activity.getWindow();
			ViewGroup contentView = (ViewGroup) window.getDecorView();
			// The translucent flag lets the window draw behind the status bar, which is where the
			// strip shows.
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, 
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			
			int statusBarHeight = getStatusBarHeight(activity.getResources());
			View statusBar = ensureStatusBarView(activity, contentView, statusBarHeight);
			statusBar.setBackgroundColor(color);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void setStatusBarDrawable(Drawable color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = activity.getWindow();
			ViewGroup contentView = (ViewGroup) window.getDecorView();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, 
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			
			// Same flow as setStatusBarColor, but the strip's background is a drawable instead of
			// a solid color.
			int statusBarHeight = getStatusBarHeight(activity.getResources());
			View statusBar = ensureStatusBarView(activity, contentView, statusBarHeight);
			statusBar.setBackgroundDrawable(color);
		}
	}
}
