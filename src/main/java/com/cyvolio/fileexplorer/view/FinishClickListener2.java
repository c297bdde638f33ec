/*
 * Click listener that closes the given FileCleanActivity by calling its finish() on each click.
 */
package com.cyvolio.fileexplorer.view;

import android.view.View;

class FinishClickListener2 implements View.OnClickListener {
	final FileCleanActivity activity;
	
	FinishClickListener2(FileCleanActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.finish();
	}
}
