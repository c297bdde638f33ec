/*
 * A dialog whose layout, buttons, list and key handling are delegated to a DialogController, which
 * each constructor creates with the dialog's own window. The public setters forward to that
 * controller, onCreate asks it to build the content, and key events reach it before the default
 * Dialog handling. The nested builder only collects options in a DialogController.DialogParams
 * bound to a themed context. Its create() then constructs the dialog, applies those params to the
 * new controller and sets cancel and key behavior, so builder settings reach the dialog before it
 * is first shown and its content is installed.
 */
package com.cyvolio.fileexplorer.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyvolio.fileexplorer.controller.DialogController;

public class BaseAlertDialog extends Dialog implements DialogInterface {
	
	/**
	 * Assigned in every constructor before any setter can run, so the forwarding methods below use
	 * it without a null check.
	 */
	private DialogController controller;
	
	/**
	 * Resolves the alertDialogTheme attribute of the context's current theme, following references
	 * to the final resource, and returns that resource id for use as the Dialog theme.
	 */
	static int resolveAlertDialogTheme(Context context, int resId) {
		TypedValue outValue = new TypedValue();
		context.getTheme().resolveAttribute(android.R.attr.alertDialogTheme, outValue, true);
		return outValue.resourceId;
	}
	
	protected BaseAlertDialog(Context context) {
		this(context, resolveAlertDialogTheme(context, 0));
	}
	
	/**
	 * The controller receives getContext(), the themed context the Dialog superclass built from
	 * the resolved theme, so views it creates follow the dialog theme.
	 */
	protected BaseAlertDialog(Context context, int theme) {
		super(context, resolveAlertDialogTheme(context, theme));
		controller = new DialogController(getContext(), this, getWindow());
	}
	
	/**
	 * Unlike the two-argument constructor, this one hands the controller the context exactly as
	 * passed in, not the dialog's themed getContext().
	 */
	protected BaseAlertDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, resolveAlertDialogTheme(context, 0));
		setCancelable(cancelable);
		setOnCancelListener(cancelListener);
		controller = new DialogController(context, this, getWindow());
	}
	
	public Button getButton(int whichButton) {
		return controller.getButton(whichButton);
	}
	
	public ListView getListView() {
		return controller.getListView();
	}
	
	/**
	 * Updates both the Dialog's own window title and the controller's title, so the two stay
	 * consistent.
	 */
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		controller.setTitle(title);
	}
	
	public void setCustomTitle(View customTitleView) {
		controller.setCustomTitle(customTitleView);
	}
	
	public void setMessage(CharSequence message) {
		controller.setMessage(message);
	}
	
	public void setView(View view) {
		controller.setView(view);
	}
	
	public void setViewWithPadding(View view, int leftPadding, int topPadding, int rightPadding, int bottomPadding) {
		controller.setView(view, leftPadding, topPadding, rightPadding, bottomPadding);
	}
	
	/**
	 * The button gets a Message and a null listener; setButtonListener does the reverse, so each
	 * button is wired through exactly one of the two.
	 */
	public void setButtonMessage(int whichButton, CharSequence text, final Message msg) {
		controller.setButton(whichButton, text, null, msg);
	}
	
	public void setButtonListener(int whichButton, CharSequence text, OnClickListener listener) {
		controller.setButton(whichButton, text, listener, null);
	}
	
	/**
	 * This and the five deprecated shortcuts below fix whichButton to a DialogInterface constant
	 * and forward to setButtonMessage or setButtonListener.
	 */
	@Deprecated
	public void setPositiveButtonMessage(CharSequence text, Message msg) {
		setButtonMessage(BUTTON_POSITIVE, text, msg);
	}
	
	@Deprecated
	public void setNegativeButtonMessage(CharSequence text, Message msg) {
		setButtonMessage(BUTTON_NEGATIVE, text, msg);
	}
	
	@Deprecated
	public void setNeutralButtonMessage(CharSequence text, Message msg) {
		setButtonMessage(BUTTON_NEUTRAL, text, msg);
	}
	
	@Deprecated
	public void setPositiveButton(CharSequence text, OnClickListener listener) {
		setButtonListener(BUTTON_POSITIVE, text, listener);
	}
	
	@Deprecated
	public void setNegativeButton(CharSequence text, OnClickListener listener) {
		setButtonListener(BUTTON_NEGATIVE, text, listener);
	}
	
	@Deprecated
	public void setNeutralButton(CharSequence text, OnClickListener listener) {
		setButtonListener(BUTTON_NEUTRAL, text, listener);
	}
	
	public void setIconRes(int resId) {
		controller.setIcon(resId);
	}
	
	public void setIcon(Drawable drawable) {
		controller.setIcon(drawable);
	}
	
	/**
	 * Resolves a theme attribute, such as alertDialogIcon, to a drawable resource id, so the icon
	 * follows the current theme. If the attribute is not found, outValue.resourceId keeps its
	 * default of 0.
	 */
	public void setIconAttribute(int resId) {
		TypedValue outValue = new TypedValue();
		getContext().getTheme().resolveAttribute(resId, outValue, true);
		controller.setIcon(outValue.resourceId);
	}
	
	/**
	 * Only changes the controller's full-screen flag; cancelability is not touched here.
	 */
	public void setCancelableOption(boolean useFullscreen) {
		controller.setFullScreen(useFullscreen);
	}
	
	/**
	 * Re-runs the controller's window setup on demand, separately from the installContent call
	 * made in onCreate.
	 */
	public void updateDialog() {
		controller.setupWindow();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Content is built here rather than in the constructor. Dialog calls onCreate when it is
		// first shown, so everything set through setters or builder params before then is
		// included.
		controller.installContent();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The controller gets the event first; only if it returns false does the standard Dialog
		// handling, such as Back cancelling, run.
		return controller.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return controller.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
	}
	
	public static class AlertDialogBuilder {
		/**
		 * Holds every option until create(). The same object is applied again if create() is
		 * called more than once.
		 */
		private final DialogController.DialogParams params;
		private int themeResId;
		
		public AlertDialogBuilder(Context context) {
			this(context, BaseAlertDialog.resolveAlertDialogTheme(context, 0));
		}
		
		/**
		 * Text, arrays and views loaded through params.context use the resolved dialog theme,
		 * because that context wraps it.
		 */
		public AlertDialogBuilder(Context context, int theme) {
			params = new DialogController.DialogParams(new ContextThemeWrapper(context, 
				BaseAlertDialog.resolveAlertDialogTheme(context, theme)));
			// Stores the theme argument as given, not the resolved id; create() passes it to the
			// dialog constructor, which resolves it again.
			themeResId = theme;
		}
		
		public Context getContext() {
			return params.context;
		}
		
		/**
		 * Resource-id overloads look the text up immediately through the themed context, so a
		 * later call of either overload simply replaces the stored value.
		 */
		public AlertDialogBuilder setTitle(int titleId) {
			params.title = params.context.getText(titleId);
			return this;
		}
		
		public AlertDialogBuilder setTitle(CharSequence title) {
			params.title = title;
			return this;
		}
		
		public AlertDialogBuilder setCustomTitle(View customTitleView) {
			params.customTitle = customTitleView;
			return this;
		}
		
		public AlertDialogBuilder setMessage(int messageId) {
			params.message = params.context.getText(messageId);
			return this;
		}
		
		public AlertDialogBuilder setMessage(CharSequence message) {
			params.message = message;
			return this;
		}
		
		public AlertDialogBuilder setIcon(int iconId) {
			params.iconId = iconId;
			return this;
		}
		
		public AlertDialogBuilder setIcon(Drawable icon) {
			params.icon = icon;
			return this;
		}
		
		/**
		 * Same attribute resolution as the dialog's setIconAttribute, but against the builder's
		 * themed context. The result overwrites any id set through setIcon(int).
		 */
		public AlertDialogBuilder setIconAttribute(int attrId) {
			TypedValue outValue = new TypedValue();
			params.context.getTheme().resolveAttribute(attrId, outValue, true);
			params.iconId = outValue.resourceId;
			return this;
		}
		
		/**
		 * Each button stores its text and listener together. A null listener is accepted, as
		 * confirmDelete in ViewLargeActivity does for its cancel button.
		 */
		public AlertDialogBuilder setPositiveButton(int textId, OnClickListener listener) {
			params.positiveText = params.context.getText(textId);
			params.positiveListener = listener;
			return this;
		}
		
		public AlertDialogBuilder setPositiveButton(CharSequence text, OnClickListener listener) {
			params.positiveText = text;
			params.positiveListener = listener;
			return this;
		}
		
		public AlertDialogBuilder setNegativeButton(int textId, OnClickListener listener) {
			params.negativeText = params.context.getText(textId);
			params.negativeListener = listener;
			return this;
		}
		
		public AlertDialogBuilder setNegativeButton(CharSequence text, OnClickListener listener) {
			params.negativeText = text;
			params.negativeListener = listener;
			return this;
		}
		
		public AlertDialogBuilder setNeutralButton(int textId, OnClickListener listener) {
			params.neutralText = params.context.getText(textId);
			params.neutralListener = listener;
			return this;
		}
		
		public AlertDialogBuilder setNeutralButton(CharSequence text, OnClickListener listener) {
			params.neutralText = text;
			params.neutralListener = listener;
			return this;
		}
		
		public AlertDialogBuilder setCancelable(boolean cancelable) {
			params.cancelable = cancelable;
			return this;
		}
		
		public AlertDialogBuilder setOnCancelListener(OnCancelListener onCancelListener) {
			params.cancelListener = onCancelListener;
			return this;
		}
		
		public AlertDialogBuilder setOnKeyListener(OnKeyListener onKeyListener) {
			params.keyListener = onKeyListener;
			return this;
		}
		
		/**
		 * The items, adapter and cursor setters each fill their own source field but share
		 * itemClickListener, so the last of them called decides which listener is used.
		 */
		public AlertDialogBuilder setItems(int itemsId, OnClickListener listener) {
			params.items = params.context.getResources().getTextArray(itemsId);
			params.itemClickListener = listener;
			return this;
		}
		
		public AlertDialogBuilder setItems(CharSequence[] items, OnClickListener listener) {
			params.items = items;
			params.itemClickListener = listener;
			return this;
		}
		
		public AlertDialogBuilder setAdapter(ListAdapter adapter, OnClickListener listener) {
			params.adapter = adapter;
			params.itemClickListener = listener;
			return this;
		}
		
		public AlertDialogBuilder setCursor(Cursor cursor, OnClickListener listener, String labelColumn) {
			params.cursor = cursor;
			params.labelColumn = labelColumn;
			params.itemClickListener = listener;
			return this;
		}
		
		/**
		 * Sets isMultiChoice and keeps a reference to the caller's checkedItems array rather than
		 * a copy.
		 */
		public AlertDialogBuilder setMultiChoiceItems(int itemsId, boolean[] checkedItems, 
				OnMultiChoiceClickListener listener) {
			params.items = params.context.getResources().getTextArray(itemsId);
			params.multiChoiceListener = listener;
			params.checkedItems = checkedItems;
			params.isMultiChoice = true;
			return this;
		}
		
		public AlertDialogBuilder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems,
				OnMultiChoiceClickListener listener) {
			params.items = items;
			params.multiChoiceListener = listener;
			params.checkedItems = checkedItems;
			params.isMultiChoice = true;
			return this;
		}
		
		public AlertDialogBuilder setMultiChoiceCursor(Cursor cursor, String checkColumn, String labelColumn,
				OnMultiChoiceClickListener listener) {
			params.cursor = cursor;
			params.multiChoiceListener = listener;
			params.checkColumn = checkColumn;
			params.labelColumn = labelColumn;
			params.isMultiChoice = true;
			return this;
		}
		
		/**
		 * checkedItemIndex picks the row that starts checked, and isSingleChoice marks the list as
		 * single-choice for the controller.
		 */
		public AlertDialogBuilder setSingleChoiceItems(int itemsId, int checkedItem, 
				OnClickListener listener) {
			params.items = params.context.getResources().getTextArray(itemsId);
			params.itemClickListener = listener;
			params.checkedItemIndex = checkedItem;
			params.isSingleChoice = true;
			return this;
		}
		
		public AlertDialogBuilder setSingleChoiceCursor(Cursor cursor, int checkedItem, String labelColumn,
				OnClickListener listener) {
			params.cursor = cursor;
			params.itemClickListener = listener;
			params.checkedItemIndex = checkedItem;
			params.labelColumn = labelColumn;
			params.isSingleChoice = true;
			return this;
		}
		
		public AlertDialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem,
				OnClickListener listener) {
			params.items = items;
			params.itemClickListener = listener;
			params.checkedItemIndex = checkedItem;
			params.isSingleChoice = true;
			return this;
		}
		
		public AlertDialogBuilder setSingleChoiceAdapter(ListAdapter adapter, int checkedItem,
				OnClickListener listener) {
			params.adapter = adapter;
			params.itemClickListener = listener;
			params.checkedItemIndex = checkedItem;
			params.isSingleChoice = true;
			return this;
		}
		
		public AlertDialogBuilder setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
			params.itemSelectedListener = listener;
			return this;
		}
		
		/**
		 * viewSpacingSpecified false tells the controller to leave the padding fields unused;
		 * setViewWithPadding sets it true together with four values.
		 */
		public AlertDialogBuilder setView(View view) {
			params.view = view;
			params.viewSpacingSpecified = false;
			return this;
		}
		
		public AlertDialogBuilder setViewWithPadding(View view, int leftPadding, int topPadding, int rightPadding,
				int bottomPadding) {
			params.view = view;
			params.viewSpacingSpecified = true;
			params.viewPaddingLeft = leftPadding;
			params.viewPaddingTop = topPadding;
			params.viewPaddingRight = rightPadding;
			params.viewPaddingBottom = bottomPadding;
			return this;
		}
		
		/**
		 * Sets params.fullScreen, the same flag setCancelableOption sets directly on a dialog's
		 * controller.
		 */
		public AlertDialogBuilder setInverseBackground(boolean fullScreen) {
			params.fullScreen = fullScreen;
			return this;
		}
		
		/**
		 * Params are applied before the dialog is shown, so its first onCreate installs them.
		 * Outside touches cancel only when cancelable is true: with setCancelable(false), outside
		 * touches are not made to cancel. The key listener is set only if one was given.
		 */
		public BaseAlertDialog create() {
			final BaseAlertDialog dialog = new BaseAlertDialog(params.context, themeResId);
			params.apply(dialog.controller);
			dialog.setCancelable(params.cancelable);
			if (params.cancelable) {
				dialog.setCanceledOnTouchOutside(true);
			}
			dialog.setOnCancelListener(params.cancelListener);
			if (params.keyListener != null)
				dialog.setOnKeyListener(params.keyListener);
			return dialog;
		}
		
		/**
		 * Convenience wrapper that builds the dialog with create() and shows it at once, returning
		 * it so the caller can keep a reference.
		 */
		public BaseAlertDialog show() {
			BaseAlertDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
