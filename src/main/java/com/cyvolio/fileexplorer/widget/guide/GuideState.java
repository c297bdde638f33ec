/*
 * Stores one boolean per guide id in the private "guide_state" preferences under "finished_" plus
 * the id. An unset id reads as false, and setFinished saves asynchronously with apply().
 */
package com.cyvolio.fileexplorer.widget.guide;

import android.content.Context;

/**
 * Remembers which guides the user has dismissed.
 */
public final class GuideState {

	private static final String PREFS = "guide_state";

	private GuideState() {
	}

	public static boolean isFinished(Context context, int guideId) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("finished_" + guideId, false);
	}

	static void setFinished(Context context, int guideId) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("finished_" + guideId, true).apply();
	}
}
