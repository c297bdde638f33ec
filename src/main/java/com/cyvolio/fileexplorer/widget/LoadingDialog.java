/*
 * Keeps at most one loading dialog per process in a static field. showLoading dismisses any
 * current one before creating, styling and showing a new one with the given message.
 * dismissLoading or a cancel through LoadingCancelListener clears the field. Back press cancels
 * the dialog, but touches outside it do not.
 */
package com.cyvolio.fileexplorer.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.cyvolio.fileexplorer.R;

public class LoadingDialog extends Dialog {
	
	static LoadingDialog loadingDialog;
	
	public LoadingDialog(Context context) {
		super(context);
	}

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	public static void showLoading(Context context, int resMsgId) {
		// The old dialog is dismissed before the field is overwritten, so it is not left on screen
		// unreachable.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		loadingDialog = new LoadingDialog(context, R.style.custom_loading_progress_dialog);
		loadingDialog.setContentView(R.layout.loading_dialog_view);
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setOnCancelListener(new LoadingCancelListener());
		((TextView) loadingDialog.findViewById(R.id.loading_progress_text)).setText(resMsgId);
		loadingDialog.show();
	}

	public static boolean isLoadingShowing() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			return true;
		} else {
			return false;
		}
	}

	public static void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
}
