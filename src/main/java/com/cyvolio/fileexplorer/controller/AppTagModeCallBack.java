/*
 * Drives the multi-select action mode for the app tag file list. It builds the operation menu and
 * a custom title bar, keeps the menu items and title in step with the list's check state, and
 * turns menu choices into file operations. The title bar's button1 leaves edit mode and button2
 * toggles between checking everything and checking nothing; both buttons work through the click
 * listener and through onActionItemClicked. Before any action, checked list ids are resolved to
 * FileItem objects and then to FileInfo by absolute path, and the resulting list goes to
 * FileViewInteractionHub. onCheckStateChanged refreshes the title and invalidates the mode, which
 * makes the framework call onPrepareActionMode again.
 */
package com.cyvolio.fileexplorer.controller;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Resources;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.apptag.dao.FileItem;
import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.model.Util;
import com.cyvolio.fileexplorer.view.AppTagListView;

import java.util.ArrayList;

public class AppTagModeCallBack implements AppTagListView.EditModeListener {

	private Activity mActivity;
	private Fragment mFragment;
	private FileViewInteractionHub mInteractionHub;
	private AppTagListView mAppTagListView;
	// ActionBar
	private ActionMode mActionMode;
	// Title View
	private View mTitleLayout;

	/**
	 * Cleared and refilled on every action click and passed to the hub as this same instance, so
	 * it reflects only the selection at the moment of the latest click.
	 */
	private ArrayList<FileInfo> mCheckedFileInfos = new ArrayList<FileInfo>();
	
	public AppTagModeCallBack(Activity activity, Fragment fragment,
			FileViewInteractionHub interactionHub, AppTagListView appTagListView) {
		mActivity = activity;
		mFragment = fragment;
		mInteractionHub = interactionHub;
		mAppTagListView = appTagListView;
	}
	
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuInflater inflater = mActivity.getMenuInflater();
		inflater.inflate(R.menu.operation_menu, menu);
		mActionMode = mode;
		// The title layout must exist before setButtonClick, setTitle and setButton can act, since
		// each does nothing while mTitleLayout is null.
		mTitleLayout = LayoutInflater.from(mActivity)
				.inflate(R.layout.action_mode_title_item, null);
		// mModeButtonOnClickListener is set by a field initializer, so it is already non-null here
		// even though it is declared further down.
		setButtonClick(android.R.id.button1);
		setButtonClick(android.R.id.button2);
		mActionMode.setCustomView(mTitleLayout);
		
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		int checkCount = mAppTagListView.getCheckedCount();
		boolean nothingChecked = checkCount == 0;
		// Bulk operations need at least one checked item, while rename and info need exactly one;
		// with 3 checked, for example, copy is enabled and rename is disabled.
		setMenuEnabled(menu, R.id.action_copy, !nothingChecked);
	    setMenuEnabled(menu, R.id.action_move, !nothingChecked);
	    setMenuEnabled(menu, R.id.action_delete, !nothingChecked);
	    setMenuEnabled(menu, R.id.action_send, !nothingChecked);
	    setMenuEnabled(menu, R.id.action_rename, checkCount == 1);
	    setMenuEnabled(menu, R.id.action_info, checkCount == 1);
	    
	    // Favorite, unfavorite and compress from the shared operation menu are always hidden in
	    // this mode.
	    setMenuVisible(menu, R.id.action_favorite, false);
	    setMenuVisible(menu, R.id.action_unfavorite, false);
	    setMenuVisible(menu, R.id.action_compress, false);
	    
		return true;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		// This runs for every item, including the two title buttons, so the checked list is
		// current before any operation reads it.
		initCheckedFileInfos();

		switch (item.getItemId()) {
        case android.R.id.button1:
            mAppTagListView.exitEditMode();
            break;

        case android.R.id.button2:
        	if (mAppTagListView.isAllChecked()) {
            	mAppTagListView.checkNothing();
        	} else {
            	mAppTagListView.checkAll();
        	}
            break;

        case R.id.action_send:
        	mInteractionHub.onOperationSend(mActivity, mCheckedFileInfos);
            mAppTagListView.exitEditMode();
    		break;
        	
        case R.id.action_delete:
        	mInteractionHub.onOperationDelete(mCheckedFileInfos);
            mAppTagListView.exitEditMode();
            break;
            
        case R.id.action_move:
			mInteractionHub.onOperationMove(mCheckedFileInfos);
			mAppTagListView.exitEditMode();
			break;
			
		case R.id.action_copy:
        	mInteractionHub.onOperationCopy(mCheckedFileInfos);
            mAppTagListView.exitEditMode();
            break;
            
        case R.id.action_rename:
        	// The size check is against the resolved FileInfo list, which can be shorter than the
        	// checked count when an item or its FileInfo lookup comes back null. In that case
        	// rename is skipped, but edit mode still exits.
        	if (mCheckedFileInfos.size() == 1) {
        		mInteractionHub.onOperationRename(mCheckedFileInfos.get(0));
        	}
            mAppTagListView.exitEditMode();
            break;
            
        case R.id.action_info:
        	if (mCheckedFileInfos.size() == 1) {
        		mInteractionHub.onOperationInfo(mCheckedFileInfos.get(0));
        	}
        	mAppTagListView.exitEditMode();
            break;
		}
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		mAppTagListView.exitEditMode();
		// Rebuilds the activity's normal options menu once the action mode has gone.
		mActivity.invalidateOptionsMenu();
	}

	@Override
	public void onCheckStateChanged() {
		int checkCount = mAppTagListView.getCheckedCount();
		
		// The title and button label are updated first; invalidate then reruns onPrepareActionMode
		// so menu enablement follows the new count. Before the mode exists, mActionMode is null
		// and no invalidate happens.
		updateMenu(checkCount);

		if (mActionMode != null)
			mActionMode.invalidate();
	}

	private void initCheckedFileInfos() {
		mCheckedFileInfos.clear();
		if (mAppTagListView.getCheckedData() != null) {
			// Ids with no FileItem, or whose path yields no FileInfo, are skipped.
			for (long id : mAppTagListView.getCheckedData()) {
				FileItem item = (FileItem) mAppTagListView.getCheckItemById(id); 
				if(item!= null){
					FileInfo fi = Util.getFileInfo(item.getFileAbsolutePath());
					if (fi != null) {
						mCheckedFileInfos.add(fi);
					}
				}
			}
		}
	}
	
	private void updateMenu(int checkCount) {
		Resources res = mActivity.getResources();
		// The count is passed both to pick the plural form and as the format argument, so 1 and 5
		// produce different wording.
		setTitle(res.getQuantityString(R.plurals.numSelectedFile, checkCount, 
				checkCount));

		// button2's label always names the action a click would perform: deselect all when
		// everything is checked, otherwise select all.
		if (mAppTagListView.isAllChecked()) {
			setButton(android.R.id.button2, R.string.action_mode_deselect_all);
		} else {
			setButton(android.R.id.button2, R.string.action_mode_select_all);
		}
	}
	
	protected void setMenuEnabled(Menu menu, int id, boolean enabled) {
        MenuItem menuItem = menu.findItem(id);
        if (menuItem != null) {
            menuItem.setEnabled(enabled);
        }
    }

    protected void setMenuVisible(Menu menu, int id, boolean visible) {
        MenuItem menuItem = menu.findItem(id);
        if (menuItem != null) {
            menuItem.setVisible(visible);
        }
    }

    protected void setMenuItemTitle(Menu menu, int id, int resid) {
        MenuItem menuItem = menu.findItem(id);
        if (menuItem != null) {
            menuItem.setTitle(resid);
        }
    }

    protected void setButton(int id, int textId) {
		if (mTitleLayout != null) {
			// Only the presence of the title layout is checked; the layout is assumed to contain a
			// Button with this id.
			Button button = (Button) mTitleLayout.findViewById(id);
			button.setText(textId);
		}
	}
    
    protected void setTitle(CharSequence title) {
		if (mTitleLayout != null) {
			TextView tv = (TextView) mTitleLayout.findViewById(android.R.id.title);
			tv.setText(title);
		}
	}

	protected View setButtonClick(int id) {
		Button button = null;
		if (mTitleLayout != null) {
			button = (Button) mTitleLayout.findViewById(id);
			button.setOnClickListener(mModeButtonOnClickListener);
		}
		return button;
	}

	/** 监听选择模式标题栏按钮的点击 */
	private View.OnClickListener mModeButtonOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The same handling as the button1 and button2 cases in onActionItemClicked, applied
			// to clicks on the custom title view.
			case android.R.id.button1:
				mAppTagListView.exitEditMode();
				break;
			case android.R.id.button2:
				if (mAppTagListView.isAllChecked()) {
					mAppTagListView.checkNothing();
				} else {
					mAppTagListView.checkAll();
				}
				break;
			default:
				break;
			}
		}
	};
}
