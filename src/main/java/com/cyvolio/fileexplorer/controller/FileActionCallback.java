/*
 * Runs the toolbar action mode for a selection in the file list. onPrepareActionMode rebuilds the
 * selectedItems snapshot from the checked positions and decides which menu entries show or are
 * enabled. onActionItemClicked then hands that snapshot to the FileViewInteractionHub operation
 * and finishes the mode. Clicks therefore act on the items captured at the last prepare, not on a
 * fresh read of the selection. The private-folder move sends the same snapshot through
 * FileEncryptor, and onResultOk repeats that move.
 */
package com.cyvolio.fileexplorer.controller;

import android.app.Activity;
import android.app.Fragment;

import com.cyvolio.fileexplorer.FileExplorerApplication;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.stats.Analytics;
import com.cyvolio.fileexplorer.stats.event.ClickSecretSetEvent;
import com.cyvolio.fileexplorer.model.ArchiveHelper;
import com.cyvolio.fileexplorer.model.FavoriteDatabase;
import com.cyvolio.fileexplorer.model.FileCategoryHelper;
import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.model.FileUtils;
import com.cyvolio.fileexplorer.encryption.FileEncryptor;
import com.cyvolio.fileexplorer.widget.CheckedState;
import com.cyvolio.fileexplorer.widget.EditableView;
import com.cyvolio.fileexplorer.widget.toolbar.ActionMode;
import com.cyvolio.fileexplorer.widget.toolbar.Menu2;
import com.cyvolio.fileexplorer.widget.toolbar.MenuInflater2;
import com.cyvolio.fileexplorer.widget.toolbar.MenuItem2;

import java.util.ArrayList;
import java.util.Set;

public class FileActionCallback extends ListActionModeCallback<FileInfo> {
    private int mode;
    private FileViewInteractionHub operationListener;
    private ArrayList<FileInfo> selectedItems;
    private Activity activity2;
    private FileCategoryHelper category;

    public FileActionCallback(Activity activity, EditableView absListView, int mode,
                              FileViewInteractionHub listener) {
        // Chains to the base constructor with no Fragment provider, then sets the state that the
        // menu handling below depends on.
        this(activity, null, absListView);
        this.mode = mode;
        operationListener = listener;
        activity2 = activity;
        selectedItems = new ArrayList<FileInfo>();
    }

    public FileActionCallback(Activity activity, EditableView absListView, int mode,
                              FileViewInteractionHub listener, FileCategoryHelper category) {
        // Same as the constructor above, but also keeps the category, which moveToPrivate uses
        // only for its analytics event.
        this(activity, null, absListView);
        this.mode = mode;
        operationListener = listener;
        activity2 = activity;
        selectedItems = new ArrayList<FileInfo>();
        this.category = category;
    }

    /**
     * Sets up only the base class. The mode, hub, activity, category and selectedItems fields stay
     * unset, so the other methods here need one of the two constructors above.
     */
    public FileActionCallback(Activity activity, Fragment provider, EditableView listView) {
        super(activity, provider, listView);
    }

    /**
     * Rebuilds the snapshot from the checked positions. Positions whose getSelectableItem returns null are
     * skipped, so the list can be shorter than the checked count.
     */
    private void loadSelectedItems() {
        selectedItems.clear();
        Set<Integer> checkedPositions = selection.getCheckedPositions();
        for (int position : checkedPositions) {
            if (adapter.getSelectableItem(position) != null) {
                selectedItems.add(adapter.getSelectableItem(position));
            }
        }
    }

    @Override
    public void onCheckableChanged(CheckedState state) {
        super.onCheckableChanged(state);
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem2 item) {
        switch (item.getItemId()) {
            case R.id.action_copy:
                // Copy and move also refresh the media store right after handing off the list,
                // before the mode is closed.
                operationListener.copyFiles(selectedItems);
                FileUtils.refreshMediaStore(activity2);
                actionMode.finish();
                return true;
            case R.id.action_send:
                operationListener.shareFiles(activity2, selectedItems);
                actionMode.finish();
                return true;
            case R.id.action_move:
                operationListener.moveFiles(selectedItems);
                FileUtils.refreshMediaStore(activity2);
                actionMode.finish();
                return true;
            case R.id.action_delete:
                operationListener.confirmDelete(selectedItems);
                actionMode.finish();
                return true;
            case R.id.action_rename:
                // Rename and info act only when the snapshot holds exactly one item. Otherwise
                // they just close the mode.
                if (selectedItems.size() == 1) {
                    operationListener.showRenameDialog(selectedItems.get(0));
                }
                actionMode.finish();
                return true;
            case R.id.action_favorite:
                operationListener.addFavorites(selectedItems);
                actionMode.finish();
                return true;
            case R.id.action_unfavorite:
                operationListener.removeFavorites(selectedItems);
                actionMode.finish();
                return true;
            case R.id.action_info:
                if (selectedItems.size() == 1) {
                    operationListener.showProperties(selectedItems.get(0));
                }
                actionMode.finish();
                return true;
            case R.id.action_compress:
                operationListener.showCompressDialog(selectedItems);
                actionMode.finish();
                return true;
            case R.id.action_private:
                // Here the mode is finished before the move starts, and the move is given the
                // snapshot taken at the last prepare.
                actionMode.finish();
                moveToPrivate();
                return true;
            default:
                return super.onActionItemClicked(mode, item);
        }
    }

    /**
     * Returns true as soon as one checked, non-null item has a path that is not in
     * FavoriteDatabase. With nothing checked it returns false. For example, with two items checked
     * and one of them a favorite, it returns true.
     */
    private boolean hasUnprotectedItems() {
        FavoriteDatabase db = FavoriteDatabase.getInstance(activity2);
        for (int position : selection.getCheckedPositions()) {
            FileInfo item = adapter.getSelectableItem(position);
            if(item != null && !db.isFavorite(item.path)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu2 menu2) {
        MenuInflater2 inflater = new MenuInflater2(activity2);
        inflater.inflate(R.menu.operation_menu, menu2);
        // The scroll position is saved before the base class sets up the mode.
        operationListener.saveScrollPosition();
        return super.onCreateActionMode(mode, menu2);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu2 menu2) {
        int checkedCount = selection.getCheckedPositions().size();
        // setEnable is true when nothing is checked, so "!setEnable" below means at least one item
        // is checked.
        boolean setEnable = checkedCount == 0;
        // The snapshot is refreshed here on every prepare, so the click handler sees the items
        // checked at that moment.
        loadSelectedItems();
        // A current path starting with "//" turns off move, send, favorite, unfavorite, compress
        // and the private entry.
        boolean underCloud = operationListener.getCurrentPath().startsWith("//");
        // While ArchiveHelper holds a path, copy, move and compress are not offered.
        setToolbarItemChecked(menu2, R.id.action_copy, !setEnable && !ArchiveHelper.getInstance().hasPath());
        setToolbarItemChecked(menu2, R.id.action_move, !setEnable && !ArchiveHelper.getInstance().hasPath() && !underCloud);
        setToolbarItemChecked(menu2, R.id.action_delete, !setEnable);
        setToolbarItemChecked(menu2, R.id.action_send, !setEnable && !underCloud);
        setToolbarItemChecked(menu2, R.id.action_favorite, !setEnable && !underCloud);
        setToolbarItemChecked(menu2, R.id.action_unfavorite, !setEnable && !underCloud);
        // Rename and info use the checked-position count, while the click handler checks the
        // snapshot size, which can be smaller when some positions give null.
        setToolbarItemChecked(menu2, R.id.action_rename, checkedCount == 1);
        setToolbarItemChecked(menu2, R.id.action_info, checkedCount == 1);
        setToolbarItemChecked(menu2, R.id.action_compress, !setEnable && !ArchiveHelper.getInstance().hasPath() && !underCloud);
        // Favorite is enabled when some checked item is not yet a favorite, and unfavorite only
        // when every checked item already is.
        setToolbarItemEnabled(menu2, R.id.action_favorite, hasUnprotectedItems());
        setToolbarItemEnabled(menu2, R.id.action_unfavorite, !hasUnprotectedItems());
        // Compress stays visible but is disabled in mode 1.
        setToolbarItemEnabled(menu2, R.id.action_compress, this.mode != 1);
        setToolbarItemEnabled(menu2, R.id.action_private, !underCloud && FileExplorerApplication.getInstance().isPrivateFolderEnabled());
        setToolbarItemChecked(menu2, R.id.action_private, !setEnable);
        return true;
    }

    /**
     * The screen got RESULT_OK for request 93: the pending move into the safe box goes on.
     */
    public void onResultOk() {
        moveToPrivate();
    }

    /**
     * The analytics event is sent only when a category was given, using the name of its type. The
     * encryption call gets the current snapshot and the hub.
     */
    public void moveToPrivate() {
        if(category != null) {
            Analytics.report(new ClickSecretSetEvent(category.getType().name()));
        }
        FileEncryptor.encryptWithGesture(
                0,
                activity2,
                selectedItems,
                "",
                operationListener,
                null);
    }
}
