/*
 * Drives the contextual action bar for a list of search results. When a menu action is picked, it
 * gathers the checked rows into FileInfo objects and hands them to the shared
 * FileViewInteractionHub. It then leaves edit mode. Before the menu shows, it enables or hides
 * each action according to how many rows are checked and whether ArchiveHelper reports an archive
 * waiting to be decompressed. Actions it does not handle fall through to BaseModeCallBack.
 */
package com.cyvolio.fileexplorer.view.search;

import android.app.Activity;
import android.app.Fragment;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.controller.BaseModeCallBack;
import com.cyvolio.fileexplorer.controller.FileViewInteractionHub;
import com.cyvolio.fileexplorer.model.ArchiveHelper;
import com.cyvolio.fileexplorer.model.FavoriteDatabase;
import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.widget.EditableListView;

import java.util.ArrayList;

public class SearchModeCallBack extends BaseModeCallBack<FileInfo> {
    /**
     * Reused between clicks; it is rebuilt from the current checked positions on every action, so
     * it never holds a stale selection.
     */
    private ArrayList<FileInfo> mCheckedFileInfos;
    private Activity mActivity;
    private FileViewInteractionHub mFileViewInteractionHub;
    private int mTabIndex;

    public SearchModeCallBack(Activity context, Fragment fragment, EditableListView view, int tabIndex, FileViewInteractionHub fileViewInteractionHub) {
        super(context,fragment,view);
        mTabIndex = tabIndex;
        mFileViewInteractionHub = fileViewInteractionHub;
        mActivity = context;
        mCheckedFileInfos = new ArrayList<FileInfo>();
    }

    /**
     * Clears the list first, then maps each checked position through the adapter, skipping
     * positions whose item is null. With rows 2 and 5 checked and row 5 gone, only row 2's
     * FileInfo is kept.
     */
    private void initCheckedFileInfos(){
        mCheckedFileInfos.clear();
        for(int pos : mCheckable.getCheckedItemInPositions()){
            FileInfo info = mAdapter.getItemByPosition(pos);
            if(info != null){
                mCheckedFileInfos.add(info);
            }
        }
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Must run before the switch, because every case below reads mCheckedFileInfos.
        initCheckedFileInfos();

        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_copy:
                mFileViewInteractionHub.onOperationCopy(mCheckedFileInfos);
                mEditableListView.exitEditMode();
                break;
            case R.id.action_move:
                mFileViewInteractionHub.onOperationMove(mCheckedFileInfos);
                mEditableListView.exitEditMode();
                break;
            case R.id.action_delete:
                mFileViewInteractionHub.onOperationDelete(mCheckedFileInfos);
                mEditableListView.exitEditMode();
                break;
            case R.id.action_send:
                mFileViewInteractionHub.onOperationSend(mActivity,mCheckedFileInfos);
                mEditableListView.exitEditMode();
                break;
            case R.id.action_compress:
                mFileViewInteractionHub.onOperationCompress(mCheckedFileInfos);
                mEditableListView.exitEditMode();
                break;
            case R.id.action_rename:
                // Rename acts only on a single file; with zero or several checked it does nothing,
                // but edit mode is still exited.
                if(mCheckedFileInfos.size() == 1)
                    mFileViewInteractionHub.onOperationRename(mCheckedFileInfos.get(0));
                mEditableListView.exitEditMode();
                break;
            case R.id.action_info:
                if(mCheckedFileInfos.size() == 1)
                    mFileViewInteractionHub.onOperationInfo(mCheckedFileInfos.get(0));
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
            default:
                // Unhandled item ids go to the base class, whose return value is passed back as
                // the result.
                result = super.onActionItemClicked(mode, item);
                break;
        }
        return result;
    }

    /**
     * Returns true as soon as one checked item is not in the favorites database. It returns false
     * when nothing is checked, when every checked item is already a favorite, or when every
     * checked position maps to null.
     */
    private boolean isAddFavorite() {
        boolean isAddFavorite = false;
        FavoriteDatabase favoriteDB = FavoriteDatabase.getInstance(mActivity);
        for (int pos : mCheckable.getCheckedItemInPositions()) {
            FileInfo fileInfo = mAdapter.getItemByPosition(pos);
            if(fileInfo != null) {
                if(!favoriteDB.isFavorite(fileInfo.filePath)) {
                    isAddFavorite = true;
                    break;
                }
            }
        }
        return isAddFavorite;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mActivity.getMenuInflater().inflate(R.menu.operation_menu, menu);
        // Runs after the menu is inflated and before the base class sets up the mode.
        mFileViewInteractionHub.addCurrentPathListSelectionItem();
        return super.onCreateActionMode(mode, menu);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        int checkedAmount = mCheckable.getCheckedItemInPositions().size();
        boolean nothingChecked = (checkedAmount == 0);
        // Copy and move need at least one checked item and no archive pending decompression;
        // delete and send only need a non-empty selection.
        setMenuEnabled(menu, R.id.action_copy, !nothingChecked && !ArchiveHelper.getInstance().hasArchiveToDecompress());
        setMenuEnabled(menu, R.id.action_move, !nothingChecked && !ArchiveHelper.getInstance().hasArchiveToDecompress());
        setMenuEnabled(menu, R.id.action_delete, !nothingChecked);
        setMenuEnabled(menu, R.id.action_send, !nothingChecked);
        setMenuEnabled(menu, R.id.action_favorite, !nothingChecked);
        setMenuEnabled(menu, R.id.action_unfavorite, !nothingChecked);
        // Rename and info need exactly one checked item, matching the size check in
        // onActionItemClicked.
        setMenuEnabled(menu, R.id.action_rename, (checkedAmount == 1));
        setMenuEnabled(menu, R.id.action_info, (checkedAmount == 1));
        // Compress, favorite and unfavorite are hidden in search results, whatever enabled state
        // was set above.
        setMenuVisible(menu, R.id.action_compress, false);
        setMenuVisible(menu, R.id.action_favorite, false);
        setMenuVisible(menu, R.id.action_unfavorite, false);
        return true;
    }
}
