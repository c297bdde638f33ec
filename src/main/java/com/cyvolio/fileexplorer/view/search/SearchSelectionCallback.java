/*
 * Drives the multi-select action mode on the search result list, turning toolbar actions into file
 * operations on FileViewInteractionHub. onPrepareActionMode rebuilds the selected list from the
 * checked positions and sets the state of each menu item. onActionItemClicked then runs the chosen
 * operation on that list and finishes the mode. Because selected is rebuilt only when the menu is
 * prepared, actions work on the selection as it stood at the last prepare. The private action
 * reports an analytics event and hands the files to FileEncryptor.
 */
package com.cyvolio.fileexplorer.view.search;

import android.app.Activity;
import android.app.Fragment;

import com.cyvolio.fileexplorer.FileExplorerApplication;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.controller.FileViewInteractionHub;
import com.cyvolio.fileexplorer.controller.ListActionModeCallback;
import com.cyvolio.fileexplorer.encryption.FileEncryptor;
import com.cyvolio.fileexplorer.model.ArchiveHelper;
import com.cyvolio.fileexplorer.model.FavoriteDatabase;
import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.stats.Analytics;
import com.cyvolio.fileexplorer.stats.event.ClickSecretSetEvent;
import com.cyvolio.fileexplorer.widget.CheckedState;
import com.cyvolio.fileexplorer.widget.EditableListView;
import com.cyvolio.fileexplorer.widget.toolbar.ActionMode;
import com.cyvolio.fileexplorer.widget.toolbar.Menu2;
import com.cyvolio.fileexplorer.widget.toolbar.MenuInflater2;
import com.cyvolio.fileexplorer.widget.toolbar.MenuItem2;

import java.util.ArrayList;

public class SearchSelectionCallback extends ListActionModeCallback<FileInfo> {

    private int listType;
    /**
     * Snapshot of the checked files; within this class only refreshSelection changes it.
     */
    private ArrayList<FileInfo> selected;
    private MenuInflater2 toolbarMenu;
    private FileViewInteractionHub operations;
    private Activity hostActivity;

    public SearchSelectionCallback(Activity activity, Fragment fragment, EditableListView listView, int listType,
            FileViewInteractionHub operations) {
        super(activity, fragment, listView);
        
        this.listType = listType;
        this.operations = operations;
        this.hostActivity = activity;
        selected = new ArrayList<FileInfo>();
    }

    /**
     * Collects the checked items, skipping positions whose selectable item is null, so selected
     * may hold fewer entries than there are checks.
     */
    private void refreshSelection() {
        selected.clear();
        for (int position : selection.getCheckedPositions()) {
            if (adapter.getSelectableItem(position) != null) {
                selected.add(adapter.getSelectableItem(position));
            }
        }
    }

    @Override
    public void onCheckableChanged(CheckedState state) {
        super.onCheckableChanged(state);
    }
    
    @SuppressWarnings("incomplete-switch")
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem2 item) {
        // Each handled action runs on selected and then finishes the action mode; unhandled ids go
        // to the parent.
        switch (item.getItemId()) {
            case R.id.action_delete:
                operations.confirmDelete(selected);
                actionMode.finish();
                return true;
                
            case R.id.action_copy:
                operations.copyFiles(selected);
                actionMode.finish();
                return true;
                
            case R.id.action_move:
                operations.moveFiles(selected);
                actionMode.finish();
                return true;
                
            case R.id.action_compress:
                operations.showCompressDialog(selected);
                actionMode.finish();
                return true;
                
            case R.id.action_rename:
                // Rename needs exactly one file; with any other count the mode just closes.
                if (selected.size() == 1) {
                    operations.showRenameDialog(selected.get(0));
                }
                actionMode.finish();
                return true;
                
            case R.id.action_info:
                // Properties are shown only for a single file; otherwise the mode just closes.
                if (selected.size() == 1) {
                    operations.showProperties(selected.get(0));
                }
                actionMode.finish();
                return true;
                
            case R.id.action_send:
                operations.shareFiles(hostActivity, selected);
                actionMode.finish();
                return true;
                
            case R.id.action_favorite:
                operations.addFavorites(selected);
                actionMode.finish();
                return true;
                
            case R.id.action_unfavorite:
                operations.removeFavorites(selected);
                actionMode.finish();
                return true;
            case R.id.action_private:
                // The mode closes before the files in selected are handed to openSearchResult.
                actionMode.finish();
                openSearchResult();
                return true;
        }
        return super.onActionItemClicked(mode, item);
    }

    private boolean hasUnsupportedSelection() {
        boolean isAll = true;
        FavoriteDatabase fav = FavoriteDatabase.getInstance(hostActivity);
        for (int sel : selection.getCheckedPositions()) {
            FileInfo info = adapter.getSelectableItem(sel);
            if (info != null && !fav.isFavorite(info.path)) {
                isAll = false;
                break;
            }
        }
        return !isAll;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu2 menu) {
        // The inflater is created once and reused each time the mode starts again.
        if (toolbarMenu == null) {
            toolbarMenu = new MenuInflater2(hostActivity);
        }
        toolbarMenu.inflate(R.menu.operation_menu, menu);
        // The hub saves the list's scroll position as the mode starts.
        operations.saveScrollPosition();
        return super.onCreateActionMode(mode, menu);
    };

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu2 menu) {
        // Computed from the checked positions before refreshSelection, so a check whose item is
        // null still counts as a selection.
        boolean noSelection = selection.getCheckedPositions().size() == 0;
        refreshSelection();

        // not in compression path
        setToolbarItemChecked(menu, R.id.action_copy,
                !noSelection && !ArchiveHelper.getInstance().hasPath());
        setToolbarItemChecked(menu, R.id.action_move,
                !noSelection && !ArchiveHelper.getInstance().hasPath());
        setToolbarItemChecked(menu, R.id.action_delete, !noSelection);

        setToolbarItemChecked(menu, R.id.action_send, !noSelection);

        setToolbarItemChecked(menu, R.id.action_favorite, !noSelection);
        setToolbarItemChecked(menu, R.id.action_unfavorite, !noSelection);

        // Rename and info require exactly one checked position.
        setToolbarItemChecked(menu, R.id.action_rename,
                selection.getCheckedPositions().size() == 1);
        setToolbarItemChecked(menu, R.id.action_info,
                selection.getCheckedPositions().size() == 1);
        
        // disable the menu
        setToolbarItemEnabled(menu, R.id.action_compress, false);
        setToolbarItemEnabled(menu, R.id.action_favorite, false);
        setToolbarItemEnabled(menu, R.id.action_unfavorite, false);
        
        // The private action follows the app's private-folder setting for enabled and the
        // selection for checked.
        setToolbarItemEnabled(menu, R.id.action_private, FileExplorerApplication.getInstance().isPrivateFolderEnabled());
        setToolbarItemChecked(menu, R.id.action_private, !noSelection);

        return true;
    }
    
    /**
     * Reports a ClickSecretSetEvent with source 'search_result_page', then passes the host
     * activity, the selected files and the hub to FileEncryptor.encryptWithGesture.
     */
    public void openSearchResult(){
    	Analytics.report(new ClickSecretSetEvent("search_result_page"));
    	FileEncryptor.encryptWithGesture(0, hostActivity, selected, "", operations, null);
    }
}
