/*
 * Title bar that switches between a standard bar, holding a title, home icon, custom view and more
 * view, and an edit bar used while an action mode runs. startActionMode has the callback build the
 * mode against the split bar's shared menu. It then shows the edit and split bars and routes
 * button and menu clicks to the mode. Finishing the mode restores the standard bar and empties the
 * menu. Only one mode is active at a time, tracked in actionMode.
 */
package com.cyvolio.fileexplorer.widget.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.fileexplorer.R;

public class ToolActionBar extends FrameLayout {

	/**
	 * Options are single values passed one per call, not bit flags. For example, 0x3 shows the
	 * more view rather than combining 0x1 and 0x2.
	 */
	public final static int OPTION_SHOW_HOME = 0x0;
	public final static int OPTION_HIDE_HOME = 0x1;
	public final static int OPTION_SHOW_CUSTOM = 0x2;
	public final static int OPTION_SHOW_MORE = 0x3;
	public final static int OPTION_SHOW_TITLE = 0x4;

	private ViewGroup standardBar;

	private TextView titleView;
	private ImageView homeIcon;
	private ViewGroup customContainer;
	private View moreView;

	private ViewGroup editBar;
	private TextView selectTitleView;
	private Button cancelButton;
	private Button selectButton;

	ToolSplitBar splitBar;
	private boolean inActionMode = false;
	ActionModeImpl actionMode;
	MenuBuilder menu;
	final Context context;

	public ToolActionBar(Context context) {
		super(context);
		this.context = context;
	}

	public ToolActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ToolActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Both bars contain a view with id title, so lookups are scoped to each bar to get
		// distinct views. The layout must provide all of these ids.
		standardBar = (ViewGroup) findViewById(R.id.tool_bar_standard);

		titleView = (TextView) standardBar.findViewById(R.id.title);

		homeIcon = (ImageView) standardBar.findViewById(R.id.home);
		customContainer = (ViewGroup) standardBar.findViewById(R.id.custom);
		moreView = standardBar.findViewById(R.id.more);

		editBar = (ViewGroup) findViewById(R.id.tool_bar_edit);
		selectTitleView = (TextView) editBar.findViewById(R.id.title);
		cancelButton = (Button) editBar.findViewById(R.id.cancel);
		selectButton = (Button) editBar.findViewById(R.id.select);

	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}

	public void setCustomView(View view) {
		// A null view is ignored, and a new view replaces any previous custom content.
		if (view != null) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			customContainer.removeAllViews();
			customContainer.addView(view, params);
		}
	}

	public void setSplitBar(ToolSplitBar splitBar) {
		this.splitBar = splitBar;
		if (this.splitBar != null) {
			// The bar shares the split bar's menu. This is the only place menu is assigned, and
			// action modes need it.
			menu = this.splitBar.getMenu();
		}
	}

	public void setTitle(int resId) {
		titleView.setText(resId);
	}

	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	public void setSelectTitle(int resId) {
		selectTitleView.setText(resId);
	}

	public void setSelectTitle(CharSequence title) {
		selectTitleView.setText(title);
	}

	public void setDisplayOptions(int options) {
		// Ignored while an action mode has the standard bar hidden.
		if (inActionMode) {
			return;
		}
		// Unrecognized values change nothing.
		switch (options) {
		case OPTION_SHOW_HOME:
			homeIcon.setVisibility(VISIBLE);
			break;
		case OPTION_HIDE_HOME:
			homeIcon.setVisibility(GONE);
			break;
		case OPTION_SHOW_CUSTOM:
			titleView.setVisibility(GONE);
			customContainer.setVisibility(VISIBLE);
			break;
		case OPTION_SHOW_MORE:
			moreView.setVisibility(VISIBLE);
			break;
		case OPTION_SHOW_TITLE:
			titleView.setVisibility(VISIBLE);
			customContainer.setVisibility(GONE);
		}
	}

	public void setHomeClick(OnClickListener listener) {
		homeIcon.setOnClickListener(listener);
	}

	public void setStandardModeBackground(int resId) {
		standardBar.setBackgroundResource(resId);
	}

	public boolean isInActionMode() {
		return inActionMode;
	}

	private void enterActionMode() {
		// Guarded so that repeated calls do not redo the view switch.
		if (!inActionMode) {
			inActionMode = true;
			editBar.setVisibility(VISIBLE);
			standardBar.setVisibility(GONE);
			if (splitBar != null) {
				splitBar.setVisibility(VISIBLE);
			}
		}
	}

	private void exitActionMode() {
		if (inActionMode) {
			inActionMode = false;
			editBar.setVisibility(GONE);
			standardBar.setVisibility(VISIBLE);
			if (splitBar != null) {
				// Presenters are told the menu closed before its items are cleared, and then the
				// split bar is hidden.
				menu.close();
				menu.clearMenu();
				splitBar.setVisibility(GONE);
			}
		}
	}

	public ActionMode startActionMode(ActionMode.Callback callback) {
		// A running mode is finished first, which empties the shared menu before the new callback
		// fills it.
		if (actionMode != null) {
			actionMode.finish();
		}
		ActionModeImpl modeImpl = new ActionModeImpl(callback, menu);
		// If onCreateActionMode returns false, null is returned and the bar stays in standard
		// mode.
		if (modeImpl.createActionMode()) {
			// onPrepareActionMode runs before the views switch, so the menu is filled by the time
			// the edit bar appears.
			modeImpl.invalidate();
			bindActionMode(modeImpl);
			actionMode = modeImpl;
		} else {
			modeImpl = null;
		}

		return modeImpl;
	}

	private void bindActionMode(ActionModeImpl action) {
		enterActionMode();
		// The cancel and select buttons report their view ids through the same onActionItemClicked
		// path as menu items.
		bindClickListener(cancelButton, action);
		bindClickListener(selectButton, action);
		if (splitBar != null) {
			splitBar.setOnMenuItemClickListener(new ActionModeItemListener(
					this, action));
		}
	}

	private void bindClickListener(View view, ActionModeImpl action) {
		view.setOnClickListener(new ActionModeClickListener(this, action));
	}

	/**
	 * Inner class so that it can drive the outer bar's edit views and action-mode state.
	 */
	public class ActionModeImpl extends ActionMode {

		private MenuBuilder menu;
		private Callback callback;

		public ActionModeImpl(Callback callback, MenuBuilder menu) {
			this.callback = callback;
			this.menu = menu;
		}

		@Override
		public void setTitle(CharSequence title) {
			setSelectTitle(title);
		}

		@Override
		public void setTitle(int resId) {
			setSelectTitle(resId);
		}

		@Override
		public CharSequence getTitle() {
			return selectTitleView.getText();
		}

		@Override
		public void setButtonText(int id, int resId) {
			// The id must name a Button inside the edit bar.
			Button button = (Button) editBar.findViewById(id);
			button.setText(resId);
		}

		@Override
		public void invalidate() {
			// Under the lock, items the callback adds cause one presenter update at unlock, and
			// the finally keeps the menu from staying locked if the callback throws.
			menu.lockDispatch();
			try {
				callback.onPrepareActionMode(this, menu);
			} finally {
				menu.unlockDispatch();
			}
		}

		public boolean createActionMode() {
			menu.lockDispatch();
			try {
				return callback.onCreateActionMode(this, menu);
			} finally {
				menu.unlockDispatch();
			}
		}

		public void handleItemClick(MenuItem2 item) {
			callback.onActionItemClicked(this, item);
		}

		@Override
		public void finish() {
			// Only the current mode acts, so repeated or stale finish calls do nothing. The menu
			// is already cleared when onDestroyActionMode runs.
			if (actionMode == this) {
				exitActionMode();
				callback.onDestroyActionMode(this);
				callback = null;
				actionMode = null;
			}

		}
	}
}
