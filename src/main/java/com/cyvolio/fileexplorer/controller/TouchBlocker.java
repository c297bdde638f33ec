/*
 * Consumes every touch event on the view it is attached to; CategoryListAdapter uses it so header
 * rows do not react to touches.
 */
package com.cyvolio.fileexplorer.controller;

import android.view.MotionEvent;
import android.view.View;

class TouchBlocker implements View.OnTouchListener {
	final CategoryListAdapter controller;

	TouchBlocker(CategoryListAdapter controller) {
		this.controller = controller;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
