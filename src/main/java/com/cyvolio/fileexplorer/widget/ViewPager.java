package com.cyvolio.fileexplorer.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's tab pager, the support library's ViewPager.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
