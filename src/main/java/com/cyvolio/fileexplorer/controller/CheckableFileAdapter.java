/*
 * Shows FileInfo entries as checkable FileListCheckItem rows, but binds each row with data fetched
 * from the hub by position rather than from this adapter's own list. Checked state is a set of row
 * positions stored as Long, which selectIds replaces and stopSelection resets; startSelection does
 * nothing, so rows are always bound with a check state. getSelectableItem reads this adapter's own
 * list and hides entries whose state is not Normal.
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
import com.cyvolio.fileexplorer.widget.FileListCheckItem;

import java.util.HashSet;
import java.util.List;

public class CheckableFileAdapter extends ArrayAdapter<FileInfo> implements
		SelectableAdapter {

	private LayoutInflater inflater;
	/**
	 * Keys are row positions, not file ids; getView looks up Long.valueOf(position).
	 */
	private HashSet<Long> checkedIds = new HashSet<Long>();

    private FileViewInteractionHub hub;
    private FileIconHelper viewSettings;
    private FileListCheckItem.OnItemCheckChangedListener checkChangeListener;
    private Context context;

    public CheckableFileAdapter(Context context,
			List<FileInfo> list,
            FileViewInteractionHub hub,
            FileIconHelper viewSettings) {
		super(context, 0, list);
        this.inflater = LayoutInflater.from(context);
        this.hub = hub;
        this.viewSettings = viewSettings;
        this.context = context;
	}

    public void setCheckChangeListener(FileListCheckItem.OnItemCheckChangedListener checkChangeListener) {
        this.checkChangeListener = checkChangeListener;
    }

	@Override
	public View getView(int position, View view, ViewGroup parent) {

        FileListCheckItem item;
		if (view != null) {
            item = (FileListCheckItem) view;
		} else {
            item = (FileListCheckItem)inflater.inflate(R.layout.file_item_check, parent, false);
            // The check listener is attached only when a row is first inflated, so a listener set
            // later reaches only rows created after that call.
            item.setOnItemCheckChanged(this.checkChangeListener);
		}

        // Content comes from the hub at this position, not from getItem; if the hub returns null,
        // a recycled view keeps its previous binding.
        FileInfo fileInfo = hub.getFileAt(position);
		if (fileInfo != null) {
            item.bind(this.context, fileInfo, this.viewSettings, position, this.checkedIds.contains(Long.valueOf(position)));
		}
		return item;
	}

    @Override
    public boolean hasStableIds() {
        // Ids are ArrayAdapter's default, the position itself, which matches the position keys in
        // checkedIds.
        return true;
    }

    @Override
	public void startSelection() {
	}

	@Override
	public void stopSelection() {
		// Replaces the set instead of clearing it, so a set handed in earlier through selectIds is
		// left as it was.
		checkedIds = new HashSet<Long>();
	}

	@Override
	public void selectIds(HashSet ids) {
		if (null == ids) {
			checkedIds = new HashSet<Long>();
		} else {
			// Keeps the caller's set by reference, so later changes the caller makes show at the
			// next bind.
			this.checkedIds = ids;
		}
	}

    /**
     * Returns null for any entry whose state is not Normal; a position outside the list throws
     * from getItem.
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
