/*
 * ViewPager transform. Pages at 0 up to 1 have the slide cancelled by translation and fade and
 * shrink with position, e.g. 0.5 gives alpha 0.5 and scale 0.85. Pages outside that range are
 * reset to their plain state.
 */
package com.cyvolio.fileexplorer.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

class ZoomOutPageTransformer implements ViewPager.PageTransformer {
	private static final float MIN_SCALE = 0.7f;
	
	final HackyViewPager pager;
	
	ZoomOutPageTransformer(HackyViewPager pager) {
		this.pager = pager;
	}

	@Override
	public void transformPage(View view, float position) {
		 // Resetting every property restores pages outside [0, 1) to their plain state.
		 if (position < 0 || position >= 1) { // [-Infinity,0)/[1,+Infinity]
	          view.setTranslationX(0);
	          view.setAlpha(1);
	          view.setScaleX(1);
	          view.setScaleY(1);
	          
	      } else { // [0, 1)
	          view.setTranslationX(-position * view.getWidth()); // 跟手
	          view.setAlpha(Math.max(0, 1 - position)); // 渐隐
	          float scale = Math.max(0, 1 - (1 - MIN_SCALE) * position); 
	          view.setScaleX(scale); // 缩小
	          view.setScaleY(scale);
	        }
	}
}
