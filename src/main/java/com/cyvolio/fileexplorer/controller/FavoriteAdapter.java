/*
 * Binds favorites into FileListItem rows and recycles convertView when one is given. Selection is
 * a set of positions: startSelection and stopSelection toggle edit mode, selectIds replaces the
 * set, and getView passes each row's edit state and whether its position is in the set to bind.
 */
package com.cyvolio.fileexplorer.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.model.FavoriteItem;
import com.cyvolio.fileexplorer.model.FileIconHelper;
import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.widget.FileListItem;

import java.util.HashSet;
import java.util.List;

public class FavoriteAdapter extends ArrayAdapter<FavoriteItem> implements
		SelectableAdapter {
	private Context context;
	/**
	 * Holds list positions widened to long, not database ids.
	 */
	private HashSet<Long> selectedIds = new HashSet<Long>();
	private FileIconHelper model;
	private LayoutInflater inflater;
	private boolean editMode;

	public FavoriteAdapter(Context context, int layout,
			List<FavoriteItem> objects, FileIconHelper model) {
		super(context, layout, objects);
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.model = model;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		FileListItem itemView;
		if (convertView != null) {
			// A recycled view is cast directly, so it has to be a FileListItem inflated from
			// file_item.
			itemView = (FileListItem) convertView;
		} else {
			itemView = (FileListItem) inflater.inflate(R.layout.file_item,
					parent, false);
		}

		FileInfo fi = getItem(pos).detail;

		// A favorite with no detail is not bound, so the row keeps what the recycled or freshly
		// inflated view already showed.
		if (fi != null) {
			itemView.bind(context, fi, model, editMode,
					selectedIds.contains((long) pos));
		}

		return itemView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public Object getSelectableItem(int pos) {
		return getFavoriteAt(pos);
	}

	@Override
	public void startSelection() {
		editMode = true;
	}

	@Override
	public void stopSelection() {
		editMode = false;
		// Leaving edit mode also clears the selection, so the next edit session starts empty.
		selectedIds.clear();
	}

	@Override
	public void selectIds(HashSet ids) {
		// The given set is kept by reference, not copied; null becomes an empty set.
		selectedIds = ids == null ? new HashSet<Long>() : ids;
	}

	public FavoriteItem getFavoriteAt(int pos) {
		return getItem(pos);
	}
}
