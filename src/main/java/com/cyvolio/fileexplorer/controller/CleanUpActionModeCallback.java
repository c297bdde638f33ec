/*
 * Edit-mode callback for a clean-up file list. Each time the checked set changes, it pushes the
 * checked ids to the file adapter, rebuilds the list of selected files and their summed size, and
 * refreshes the clean-up button, whose click hands that list and total to the listener. The
 * adapter is cached when the action mode is created, so selection changes must come after that.
 */
package com.cyvolio.fileexplorer.controller;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.model.FileListListener;
import com.cyvolio.fileexplorer.storage.FileSizeFormatter;
import com.cyvolio.fileexplorer.widget.CheckedState;
import com.cyvolio.fileexplorer.widget.EditModeCallback;
import com.cyvolio.fileexplorer.widget.EditableListView;
import com.cyvolio.fileexplorer.widget.toolbar.ActionMode;
import com.cyvolio.fileexplorer.widget.toolbar.Menu2;
import com.cyvolio.fileexplorer.widget.toolbar.MenuItem2;

import java.util.ArrayList;

public class CleanUpActionModeCallback implements View.OnClickListener, EditModeCallback {

    protected Activity activity;
    protected EditableListView listView;
    protected CheckableFileAdapter  adapter;
    protected CheckedState selection;
    private ArrayList<FileInfo> selectedItems;
    private FileListListener cleanUpListener;
    /**
     * Sum of info.size over selectedItems, recomputed from zero on each selection change.
     */
    private long totalSize;

    public CleanUpActionModeCallback(Activity activity, EditableListView listView, FileListListener cleanUpListener) {
        this.cleanUpListener = cleanUpListener;
        this.activity = activity;
        this.listView = listView;
        selectedItems = new ArrayList<>();
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu2 menu) {
        // The list's adapter must itself be a CheckableFileAdapter, or this cast throws.
        adapter = (CheckableFileAdapter)listView.getAdapter();
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu2 menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem2 item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }

    private void collectSelectedFiles() {
        totalSize = 0;
        selectedItems.clear();
        for (int position : selection.getCheckedPositions()) {
            // Positions with no visible item are skipped; for example, checked files of 1024 and
            // 2048 bytes give a totalSize of 3072.
            if (adapter.getVisibleItem(position) != null) {
                FileInfo info = adapter.getVisibleItem(position);
                totalSize += info.size;
                selectedItems.add(info);
            }
        }
    }

    @Override
    public void onCheckableChanged(CheckedState checked) {
        selection = checked;
        adapter.selectIds(selection.getCheckedIds());
        collectSelectedFiles();
        updateCleanUpButton();
    }

    @Override
    public void onItemChecked(View view, boolean checked) {
    }

    private void updateCleanUpButton() {
        int selected = selection.getCheckedCount();
        TextView cleanUp = (TextView) activity.findViewById(R.id.btn_clean_up);
        cleanUp.setEnabled(selected > 0);
        // Enabled only when at least one position is checked; the label embeds the total size
        // formatted for display.
        cleanUp.setText(activity.getResources().getString(R.string.file_clean_up, FileSizeFormatter.formatSize(activity, totalSize)));
        cleanUp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (cleanUpListener != null) {
            // The same list instance is cleared and refilled on the next selection change, so a
            // listener that keeps it sees those later changes.
            cleanUpListener.onListUpdated(selectedItems, totalSize);
        }
    }
}
