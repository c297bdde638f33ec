/*
 * Shows FileInfo entries as FileListItemWithFav rows, taking each row's data from the hub by
 * position. Selection is a flag passed to every bind, plus a set of checked row positions.
 * startSelection sets the flag, stopSelection clears both the flag and the set, and selectIds
 * swaps in the caller's set. Entries whose state is not Normal are reported as not selectable.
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
import com.cyvolio.fileexplorer.widget.FileListItemWithFav;

import java.util.HashSet;
import java.util.List;

public class FavFileAdapter extends ArrayAdapter<FileInfo> implements
		SelectableAdapter {

	private LayoutInflater inflater;
	/**
	 * Passed to each row's bind; rows see a change only when they are bound again.
	 */
	private boolean selectionEnabled = false;
	private HashSet<Long> checkedIds = new HashSet<Long>();

    private FileViewInteractionHub hub;
    private FileIconHelper viewSettings;
    private Context context;

    public FavFileAdapter(Context context,
			int textViewResourceId, List<FileInfo> list,
            FileViewInteractionHub hub,
            FileIconHelper viewSettings) {
		// The resource id goes only to ArrayAdapter; getView below inflates file_item_with_fav
		// itself.
		super(context, textViewResourceId, list);
        this.inflater = LayoutInflater.from(context);
        this.hub = hub;
        this.viewSettings = viewSettings;

        this.context = context;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

        FileListItemWithFav item;
		if (view != null) {
            item = (FileListItemWithFav) view;
		} else {
            item = (FileListItemWithFav) inflater.inflate(R.layout.file_item_with_fav, parent, false);
		}

        // Row data comes from the hub, not this adapter's list; a null result leaves a recycled
        // row's old binding in place.
        FileInfo fileInfo = this.hub.getFileAt(position);
		if (fileInfo != null) {
            item.bind(this.context, fileInfo, this.viewSettings, selectionEnabled, checkedIds.contains(Long.valueOf(position)));
		}
		return item;
	}

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
	public void startSelection() {
		selectionEnabled = true;
	}

	@Override
	public void stopSelection() {
		selectionEnabled = false;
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
     * Returns null when the entry's state is not Normal; a position outside the list throws from
     * getItem.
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
