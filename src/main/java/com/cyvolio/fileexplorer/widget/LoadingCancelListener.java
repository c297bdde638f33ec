package com.cyvolio.fileexplorer.widget;

import android.content.DialogInterface;

final class LoadingCancelListener implements DialogInterface.OnCancelListener {
	@Override
	public void onCancel(DialogInterface dialog) {
		// Clears the static reference so isLoadingShowing reports false afterwards.
		LoadingDialog.loadingDialog.dismiss();
		LoadingDialog.loadingDialog = null;
	}
}
