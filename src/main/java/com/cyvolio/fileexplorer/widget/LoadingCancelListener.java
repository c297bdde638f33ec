package com.cyvolio.fileexplorer.widget;

import android.content.DialogInterface;

final class LoadingCancelListener implements DialogInterface.OnCancelListener {
	@Override
	public void onCancel(DialogInterface dialog) {
		// Clears the static reference, when it holds this dialog, so isLoadingShowing reports false afterwards.
		dialog.dismiss();
		if (LoadingDialog.loadingDialog == dialog) {
			LoadingDialog.loadingDialog = null;
		}
	}
}
