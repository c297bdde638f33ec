/*
 * List adapter for private files that also tracks selection for the editable list. getView reuses
 * a PrivateListItem or inflates a new one. It binds the row with its PrivateFileInfo, the
 * selecting flag, whether the row's position is in selectedIds, and the key read in the
 * constructor. startSelection, stopSelection and selectIds change only that selection state, and
 * getSelectableItem returns the row item at a position.
 */
package com.cyvolio.fileexplorer.controller;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.encryption.PrivateFileInfo;
import com.cyvolio.fileexplorer.model.FileIconHelper;
import com.cyvolio.fileexplorer.security.KeyUtils;
import com.cyvolio.fileexplorer.widget.PrivateListItem;

import java.util.HashSet;
import java.util.List;

public class PrivateItemAdapter extends ArrayAdapter<PrivateFileInfo> implements SelectableAdapter {

    private LayoutInflater inflater;
    private boolean selecting = false;
    /**
     * Holds the positions of checked rows as Long values. getView looks each row up with its
     * position widened to long.
     */
    private HashSet<Long> selectedIds = new HashSet<Long>();
    private String androidId;
    private FileIconHelper fileManager;
    private Context context;

    public PrivateItemAdapter(Context context, int res, List<PrivateFileInfo> objs,
            FileIconHelper fileManager) {
        super(context, res, objs);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.fileManager = fileManager;
        ContentResolver cr = getContext().getContentResolver();
        // The safe box key (the thumbnails are encrypted with it) is read once and handed to every
        // row bind.
        this.androidId = KeyUtils.getKey(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The cast assumes that reused views are PrivateListItem rows inflated by this adapter.
        PrivateListItem item;
        if (convertView != null) {
            item = (PrivateListItem) convertView;
        } else {
            item = (PrivateListItem) inflater.inflate(R.layout.private_item, parent, false);
        }
        PrivateFileInfo privateFile = getItemAt(position);
        // A position with no item returns the row without binding it.
        if (privateFile != null) {
            item.bind(context, privateFile, fileManager, selecting,
                    selectedIds.contains((long) position), androidId);
        }

        return item;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void startSelection() {
        selecting = true;
    }

    @Override
    public void stopSelection() {
        selecting = false;
        // A new set replaces the old one, so leaving selection drops all checks.
        selectedIds = new HashSet<Long>();
    }

    @Override
    public void selectIds(HashSet ids) {
        // Null clears the selection. A non-null set is stored as given, without a copy, so later
        // changes the caller makes to it show up in this adapter.
        if (ids == null) {
            selectedIds = new HashSet<Long>();
        } else {
            selectedIds = ids;
        }
    }

    public PrivateFileInfo getItemAt(int position) {
        return (PrivateFileInfo) getItem(position);
    }

    @Override
    public Object getSelectableItem(int position) {
        return getItemAt(position);
    }
}
