/*
 * Drives the contextual action mode of a checkable file list. When the mode is created, it
 * inflates the operation menu. Each time the mode is prepared, it enables or hides items according
 * to the selection size, whether the current path is an SMB location, whether an archive is
 * waiting to be decompressed and whether the selection is already favourited. On each click, the
 * selected FileInfo objects are rebuilt from the checked positions and passed to
 * FileViewInteractionHub; every operation handled here then ends edit mode, and other items fall
 * through to BaseModeCallBack.
 */
package com.cyvolio.fileexplorer.controller;

import android.app.Activity;
import android.app.Fragment;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.model.ArchiveHelper;
import com.cyvolio.fileexplorer.model.FavoriteDatabase;
import com.cyvolio.fileexplorer.model.FileCategoryHelper;
import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.model.Util;
import com.cyvolio.fileexplorer.widget.EditableListView;

import java.util.ArrayList;

public class ModeCallBack extends BaseModeCallBack<FileInfo> {
	private FileViewInteractionHub mFileViewInteractionHub;
	/**
	 * This one list object is cleared and refilled on every click and passed as-is to the hub
	 * operations.
	 */
	private ArrayList<FileInfo> mCheckedFileInfos;
	private Activity mActivity;
	/**
	 * On tab 1 the compress action is hidden.
	 */
	private int mTabIndex;
	private FileCategoryHelper mFileCategoryHelper;
	/**
	 * Leaves this class's own fields unset. The overridden callbacks dereference the activity, hub
	 * and selection list, so they need one of the longer constructors.
	 */
	public ModeCallBack(Activity activity,Fragment fragment, EditableListView editableListView) {
		super( activity,fragment, editableListView);
	}
	
	public ModeCallBack(Activity activity, EditableListView editableListView, int tabIndex,
			FileViewInteractionHub fileViewInteractionHub) {
		// No fragment is passed to the base class by this constructor or the next one.
		this(activity, null, editableListView);
		mTabIndex = tabIndex;
		mFileViewInteractionHub = fileViewInteractionHub;
		mActivity = activity;
		mCheckedFileInfos = new ArrayList<FileInfo>();
	}

	public ModeCallBack(Activity activity, EditableListView editableListView, int tabIndex, FileViewInteractionHub fileViewInteractionHub,
			FileCategoryHelper fileCategoryHelper) {
		this(activity, null, editableListView);
		mTabIndex = tabIndex;
		mFileViewInteractionHub = fileViewInteractionHub;
		mActivity = activity;
		mCheckedFileInfos = new ArrayList<FileInfo>();
		mFileCategoryHelper = fileCategoryHelper;
	}

	/**
	 * Positions whose adapter item is null are skipped, so the list can be shorter than the number
	 * of checked positions.
	 */
	private void initCheckedFileInfos() {
		mCheckedFileInfos.clear();
		for (int pos : mCheckable.getCheckedItemInPositions()) {
			if (null != mAdapter.getItemByPosition(pos)) {
				mCheckedFileInfos.add(mAdapter.getItemByPosition(pos));
			}
		}
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
		// The selection is rebuilt before dispatch, so each operation sees the checks as they
		// stand at the moment of the click.
		initCheckedFileInfos();

		boolean ret = true;
		switch (menuItem.getItemId()) {
		case R.id.action_delete:
			mFileViewInteractionHub.onOperationDelete(mCheckedFileInfos);
			mEditableListView.exitEditMode();
			break;
		case R.id.action_copy:
			mFileViewInteractionHub.onOperationCopy(mCheckedFileInfos);
			Util.scrollToSdcardTab(mActivity);
			mEditableListView.exitEditMode();
			break;
		case R.id.action_move:
			mFileViewInteractionHub.onOperationMove(mCheckedFileInfos);
			Util.scrollToSdcardTab(mActivity);
			mEditableListView.exitEditMode();
			break;
		case R.id.action_compress:
			mFileViewInteractionHub.onOperationCompress(mCheckedFileInfos);
			mEditableListView.exitEditMode();
			break;
		case R.id.action_send:
			mFileViewInteractionHub.onOperationSend(mActivity, mCheckedFileInfos);
			mEditableListView.exitEditMode();
			break;
		case R.id.action_rename:
			// Rename and info act only when exactly one item is selected; otherwise edit mode
			// simply ends.
			if (mCheckedFileInfos.size() == 1) {
				mFileViewInteractionHub.onOperationRename(mCheckedFileInfos.get(0));
			}
			mEditableListView.exitEditMode();
			break;
		case R.id.action_favorite:
			mFileViewInteractionHub.onOperationAddFavorite(mCheckedFileInfos);
			mEditableListView.exitEditMode();
			break;
        case R.id.action_unfavorite:
            mFileViewInteractionHub.onOperationRemoveFavorite(mCheckedFileInfos);
            mEditableListView.exitEditMode();
            break;
		case R.id.action_info:
			if (mCheckedFileInfos.size() == 1) {
				mFileViewInteractionHub.onOperationInfo(mCheckedFileInfos.get(0));
			}
			mEditableListView.exitEditMode();
			break;
		default:
			// Items not handled here return whatever the base class decides.
			ret = super.onActionItemClicked(mode, menuItem);
			break;
		}

		return ret;
	}

	/**
	 * Returns true as soon as any checked item is not a favourite, and false when all are
	 * favourites or nothing is checked. For a mixed selection, "favorite" is shown and
	 * "unfavorite" is hidden.
	 */
	private boolean isAddFavorite() {
		boolean addFavorite = false;
		FavoriteDatabase favoriteDatabaseHelper = FavoriteDatabase.getInstance(mActivity);
		for (int pos : mCheckable.getCheckedItemInPositions()) {
			FileInfo fileInfo = mAdapter.getItemByPosition(pos);
			if (fileInfo != null && !favoriteDatabaseHelper.isFavorite(fileInfo.filePath)) {
				addFavorite = true;
				break;
			}
		}
		return addFavorite;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuInflater inflater = mActivity.getMenuInflater();
		inflater.inflate(R.menu.operation_menu, menu);
		mFileViewInteractionHub.addCurrentPathListSelectionItem();
		return super.onCreateActionMode(mode, menu);
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		boolean isEmpty = mCheckable.getCheckedItemInPositions().size() == 0;
		// A current path starting with "//" counts as an SMB device. There, move, send, favourite,
		// unfavourite and compress are disabled, while copy and delete stay available.
		boolean isSmbDevice = mFileViewInteractionHub.getCurrentPath().startsWith("//");
		// Copy, move and compress are also disabled while an archive is waiting for a
		// decompression target.
		setMenuEnabled(menu, R.id.action_copy, !isEmpty && !ArchiveHelper.getInstance().hasArchiveToDecompress());
		setMenuEnabled(menu, R.id.action_move, !isEmpty && !ArchiveHelper.getInstance().hasArchiveToDecompress() && !isSmbDevice);
		setMenuEnabled(menu, R.id.action_delete, !isEmpty);
		setMenuEnabled(menu, R.id.action_send, !isEmpty && !isSmbDevice);
		setMenuEnabled(menu, R.id.action_favorite, !isEmpty&& !isSmbDevice);
        setMenuEnabled(menu, R.id.action_unfavorite, !isEmpty && !isSmbDevice);
		setMenuEnabled(menu, R.id.action_rename, mCheckable.getCheckedItemInPositions().size() == 1);
		setMenuEnabled(menu, R.id.action_info, mCheckable.getCheckedItemInPositions().size() == 1);
		setMenuEnabled(menu, R.id.action_compress, !isEmpty && !ArchiveHelper.getInstance().hasArchiveToDecompress() && !isSmbDevice);
		// Only one of favourite and unfavourite is ever visible; with an empty selection,
		// unfavourite is the visible one but it is disabled.
		setMenuVisible(menu, R.id.action_favorite, isAddFavorite());
        setMenuVisible(menu, R.id.action_unfavorite, !isAddFavorite());
		setMenuVisible(menu, R.id.action_compress, 1 != mTabIndex);
		return true;
	}

}
