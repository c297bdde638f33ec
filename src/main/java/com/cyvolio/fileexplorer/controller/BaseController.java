/*
 * Abstract base for screen controllers tied to an Activity, holding the activity, its fragment
 * manager, a mode value and a visibility flag. Subclasses must implement command handling, refresh
 * and state restore. The other hooks by default allow closing, ignore activity results and create
 * no fragment.
 */
package com.cyvolio.fileexplorer.controller;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;

public abstract class BaseController {

	protected Activity activity;
	protected int currentMode;
	protected FragmentManager fragmentManager;
	protected boolean visibleFlag;

	public BaseController(Activity activity) {
		super();
		this.activity = activity;
		this.fragmentManager = this.activity.getFragmentManager();
	}

	public boolean canClose() {
		return true;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	};

	public abstract void handleCommand(int operation, Object... params);

	public Fragment createFragment(int type) {
		return null;
	}

	public int getCurrentMode() {
		return currentMode;
	}

	public abstract void refresh();

	public abstract void restoreState(Bundle savedInstanceState);

	public void setVisibleFlag(boolean b) {
		this.visibleFlag = b;
	}
}
