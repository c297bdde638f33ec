/*
 * Binds this adapter's own FileInfo list to FileListItem rows. Each row is bound with the flag
 * true and a checked state looked up by position in checkedIds. startSelection does nothing,
 * stopSelection swaps in an empty set and selectIds swaps in the caller's set. Entries whose state
 * is not Normal are reported as not selectable.
 */
package com.cyvolio.fileexplorer.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.model.FileIconHelper;
import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.widget.FileListItem;

import java.util.HashSet;
import java.util.List;

public class FileListAdapter extends ArrayAdapter<FileInfo> implements
		SelectableAdapter {

    private LayoutInflater inflater;
	private HashSet<Long> checkedIds = new HashSet<Long>();

    private FileIconHelper viewSettings;
    private Context context;

    public FileListAdapter(Context context,
			List<FileInfo> list,
            FileIconHelper viewSettings) {
		super(context, 0, list);
        this.inflater = LayoutInflater.from(context);
        this.viewSettings = viewSettings;
        this.context = context;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

        FileListItem item;
		if (view != null) {
            item = (FileListItem) view;
		} else {
            item = (FileListItem) inflater.inflate(R.layout.file_item, parent, false);
		}

        // Unlike the hub-backed adapters, row data comes from this adapter's own list.
        FileInfo fileInfo = getItem(position);
		if (fileInfo != null) {
            // The fourth argument is always true here; the check state is the position key in
            // checkedIds.
            item.bind(this.context, fileInfo, this.viewSettings, true, this.checkedIds.contains(Long.valueOf(position)));
		}
		return item;
	}

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
	public void startSelection() {
	}

	@Override
	public void stopSelection() {
		// A fresh set, so a set given earlier through selectIds is not emptied.
		checkedIds = new HashSet<Long>();
	}

	@Override
	public void selectIds(HashSet ids) {
		if (null == ids) {
			checkedIds = new HashSet<Long>();
		} else {
			// Kept by reference; the caller's later edits show at the next bind.
			this.checkedIds = ids;
		}
	}

    /**
     * Returns null when the state is not Normal; a position outside the list throws from
     * ArrayAdapter.getItem.
     */
    public FileInfo getVisibleItem(int pos) {
        FileInfo item = getItem(pos);
        if(item.state != FileInfo.FileState.Normal)
            return null;

        return item;
    }

	@Override
	public Object getSelectableItem(int pos) {
        return getVisibleItem(pos);
	}

}
