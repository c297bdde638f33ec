package com.cyvolio.fileexplorer.widget;

import android.app.Activity;

import com.cyvolio.fileexplorer.view.LoadingProgressDialog;

/**
 * A progress dialog with a Cancel button that reports to its CancelCallback.
 */
public class CancelConfirmDialog extends LoadingProgressDialog {

	public interface CancelCallback {
		void onCancel();
	}

	public CancelConfirmDialog(Activity activity, final CancelCallback callback) {
		super(activity);
		setButtonListener(BUTTON_NEGATIVE, activity.getString(android.R.string.cancel),
				(dialog, which) -> callback.onCancel());
	}
}
