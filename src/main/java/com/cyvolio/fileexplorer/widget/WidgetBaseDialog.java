/*
 * Dialog base over BaseAlertDialog. Each of its three constructors passes its arguments to the
 * matching super constructor, stores the Context in a private field and calls setup, whose body is
 * empty.
 */
package com.cyvolio.fileexplorer.widget;

import android.content.Context;
import android.content.DialogInterface;

import com.cyvolio.fileexplorer.view.BaseAlertDialog;

public class WidgetBaseDialog extends BaseAlertDialog {

    private Context context;
    
	protected WidgetBaseDialog(Context context) {
		super(context);
		this.context = context;
		setup();
	}

	protected WidgetBaseDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		setup();
	}

	protected WidgetBaseDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
		setup();
	}
	
	private void setup() {
	}
}
