/*
 * Flattens a list of app-tag groups into one list of rows. Each group gets a header row, then
 * picture rows of up to three items, or one row per video, or one row per other file. rebuildRows
 * regenerates rows, headers, the id set and the id-to-item map from scratch, and setGroups,
 * expandGroup and startSelection each call it and then notifyDataSetChanged. Each row is drawn by
 * the controller in rowRenderers that matches its viewType. Checked state lives in the
 * AppTagListView, and the adapter forwards check queries and changes to it.
 */
package com.cyvolio.fileexplorer.controller;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.cyvolio.fileexplorer.filelist.AppTagInfo;
import com.cyvolio.fileexplorer.filelist.FileConstants;
import com.cyvolio.fileexplorer.model.FileIconHelper;
import com.cyvolio.fileexplorer.provider.dao.FileItem;
import com.cyvolio.fileexplorer.view.AppTagListView;
import com.cyvolio.fileexplorer.widget.BaseListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class FileGroupAdapter extends BaseAdapter implements SectionIndexer,SelectionModel, BaseListView.ISupportGetItemById {

    /**
     * A group header's badge; rebuildRows picks it by index from the group's badgeType, so that
     * number must lie in 0 to 3.
     */
    public enum BadgeType {
        None,
        New,
        Expiring,
        BackUpped
    }

    /**
     * Used as keys in rowRenderers and as RowItem.viewType; getItemViewType returns them directly,
     * so they must stay below getViewTypeCount as ListView requires.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_PICTURE_ROW = 1;
    private static final int TYPE_FILE = 2;
    private static final int TYPE_VIDEO_ROW = 3;

    private AppTagListView listView;
    private SparseArray<BaseGroupController> rowRenderers;
    private List<AppTagInfo> groups;
    private List<RowItem> rows = new ArrayList<RowItem>();
    private List<RowItem> headers = new ArrayList<RowItem>();
    private HashSet<Long> expandedIds = new HashSet<Long>();

    /**
     * Every item id across all groups, refilled on each rebuild; getSelectedIds and
     * getSelectableCount report this set.
     */
    private HashSet<Long> allIds = new HashSet<Long>();
    /**
     * Maps item id to item for getItemById; when two groups share an id, the later group's item
     * wins.
     */
    private HashMap<Long, FileItem> itemsById = new HashMap<Long, FileItem>();



    public FileGroupAdapter(Context context,
                            ListSource source,
                            AppTagListView listView,
                            FileIconHelper viewSettings,
                            FileViewInteractionHub hub)
    {
        this.listView = listView;
        this.rowRenderers = new SparseArray<BaseGroupController>(3);
        // One controller per view type, keyed by the TYPE constants; each receives this adapter,
        // the list source and the hub.
        this.rowRenderers.put(TYPE_HEADER, new GroupHeaderController(context, this, source, hub));
        this.rowRenderers.put(TYPE_PICTURE_ROW, new PictureGroupAdapter(context, this, source, hub));
        this.rowRenderers.put(TYPE_FILE, new FileGroupAdapter2(context, this, source, viewSettings, hub));
        this.rowRenderers.put(TYPE_VIDEO_ROW, new VideoGroupView(context, this, source, viewSettings, hub));
    }

    public void setGroups(List<AppTagInfo> tags)
    {
        groups = tags;
        // Rebuilds before notifying, so the list reads the new rows.
        rebuildRows(groups);
        notifyDataSetChanged();
    }

    public void expandGroup(long id)
    {
        if(!expandedIds.contains(id))
            expandedIds.add(id);

        rebuildRows(groups);
        notifyDataSetChanged();
    }

    private void rebuildRows(List<AppTagInfo> groups)
    {
        // All four derived structures are cleared so old and new groups never mix; null groups
        // leave them all empty.
        rows.clear();
        headers.clear();
        allIds.clear();
        itemsById.clear();

		if(groups != null)
        {
            // Starting at -1 gives the first header position 0 and section 0.
            int lastPos = -1;
            int lastSection = -1;

            for (AppTagInfo g : groups) {
                RowItem header = new RowItem();
                header.group = g;
                header.viewType = 0;
                // Headers and item rows share one counter, so each row's position equals its index
                // in rows.
                header.position = ++lastPos;
                // The section index rises once per group, and the group's item rows copy it.
                header.sectionIndex = ++lastSection;
                header.groupType = BadgeType.values()[g.badgeType];
                rows.add(header);
                headers.add(header);


                if(g.fileType == FileConstants.FileCategory.Picture.ordinal())
                {
                    if(g.items != null) {
                        // add rows of up to three pictures
                        int inGroup = 0;
                        int itemCount = g.items.size();

                        // Example: 7 pictures give rows at i = 0, 3 and 6 holding 3, 3 and 1
                        // pictures; the row at i = 6 gets lastInRow because 6 + 3 >= 7.
                        for (int i = 0; i < itemCount; i += 3) {
                            RowItem row = new RowItem();
                            row.group = g;
                            row.viewType = TYPE_PICTURE_ROW;
                            row.files = new ArrayList<FileItem>();
                            // The loop condition already ensures this first check passes; the
                            // other two shorten the final row.
                            if (i < itemCount)
                                row.files.add(g.items.get(i));
                            if (i + 1 < itemCount)
                                row.files.add(g.items.get(i + 1));
                            if (i + 2 < itemCount)
                                row.files.add(g.items.get(i + 2));

                            row.position = ++lastPos;
                            row.sectionIndex = lastSection;

                            row.indexInGroup = inGroup++;
                            rows.add(row);
                            // Marks the group's last picture row, not a place within a row.
                            if (i + 3 >= itemCount)
                                row.lastInRow = true;
                        }
                    }
                }
                else if(g.fileType == FileConstants.FileCategory.Video.ordinal())
                {
                    if(g.items != null) {
                        int inGroup = 0;
                        for (FileItem file : g.items) {
                            RowItem row = new RowItem();
                            row.group = g;
                            row.viewType = TYPE_VIDEO_ROW;
                            row.files = new ArrayList<FileItem>();
                            row.files.add(file);
                            row.indexInGroup = inGroup++;
                            // For video and file rows, lastInRow marks the group's final item;
                            // e.g. with 4 items only indexInGroup 3 is flagged.
                            row.lastInRow = row.indexInGroup == g.items.size() - 1;

                            row.position = ++lastPos;
                            row.sectionIndex = lastSection;
                            rows.add(row);
                        }
                    }
                }
                else
                {
                    if(g.items != null) {
                        int inGroup = 0;
                        for (FileItem file : g.items) {
                            RowItem row = new RowItem();
                            row.group = g;
                            row.viewType = TYPE_FILE;
                            row.files = new ArrayList<FileItem>();
                            row.files.add(file);
                            row.indexInGroup = inGroup++;
                            row.lastInRow = row.indexInGroup == g.items.size() - 1;

                            row.position = ++lastPos;
                            row.sectionIndex = lastSection;
                            rows.add(row);
                        }
                    }
                }

                // Ids are registered for every group type, whatever view their rows use.
                if(g.items != null)
                {
                    for(FileItem item : g.items) {
                        itemsById.put(item.getId(), item);
                        allIds.add(item.getId());
                    }
                }

            }
        }
    }

    @Override
    public int getCount() {
        return rows != null ? rows.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return rows.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are positions, so the same row gets a new id when groups change.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Four renderers are registered, so there are four view types.
        return rowRenderers.size();
    }

    @Override
    public int getItemViewType(int position) {
        RowItem row = (FileGroupAdapter.RowItem)getItem(position);
        return row.viewType;
    }

    @Override
    public boolean isSelectable(int position)
    {
        return position == 0;
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int i) {
        // Sections out of range fall back to position 0; e.g. with headers at 0 and 4, section 1
        // gives 4.
        return this.headers.size() > i ? this.headers.get(i).position : 0;
    }

    @Override
    public int getSectionForPosition(int i) {
        // The section is the group index recorded at rebuild; a position outside rows throws.
        RowItem row = this.rows.get(i);
        return row.sectionIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowItem row = (FileGroupAdapter.RowItem)getItem(position);
        int type = getItemViewType(position);
        // The controller is chosen by view type, and ListView recycles views only within the same
        // type, so convertView suits this controller.
        BaseGroupController renderer = this.rowRenderers.get(type);
        return renderer.getView(convertView, position, row);
    }

    @Override
    public Object getItemById(long id) {
        // The id is an item id looked up in itemsById, unlike getItemId, which returns row
        // positions.
        return getFileItemById(id);
    }

    // common multi-choice interface
    public boolean isSelectionMode()
    {
        // The list view owns action mode and checked state; these methods only forward to it.
        return listView.isActionMode();
    }

    public boolean isItemChecked(long id)
    {
        return listView.isItemChecked(id);
    }

    public boolean toggleItemChecked(long id)
    {
        return listView.toggleItemChecked(id);
    }

    public void setCheckedIds(HashSet<Long> ids) {
        listView.addChecked(ids);
    }

    public void removeCheckedIds(HashSet<Long> ids) {
        listView.removeChecked(ids);
    }

    /**
     * Starts action mode first, then rebuilds and notifies so that every row is drawn again.
     */
    public void startSelection()
    {
        listView.startActionMode();
        rebuildRows(this.groups);
        notifyDataSetChanged();
    }

    public void stopSelection()
    {
        // Only finishes action mode; rows are not rebuilt here.
        listView.finishActionMode();
    }



    /**
     * One flattened row. Headers carry group, badge, position and section, and item rows also
     * carry files (one file for video and file rows, up to three for picture rows) and
     * indexInGroup.
     */
    public static class RowItem
    {
        public AppTagInfo group;
        public BadgeType groupType;
        public int indexInGroup;
        public List<FileItem> files;
        public int viewType;
        public int position;
        public int sectionIndex;
        public boolean expanded;
        public boolean lastInRow;
    }



    /**
     * Handed to every row controller at construction; this adapter itself never reads it.
     */
    public static enum ListSource {
        Recent,
        AppFile,
        Main,
    }


    @Override
    public HashSet<Long> getSelectedIds() {
        // Returns the set of all item ids from the last rebuild, by reference, not the ids checked
        // in the list view.
        return allIds;
    }

    @Override
    public int getSelectableCount() {
        return allIds != null ? allIds.size() : 0;
    }

    @Override
    public void clearSelection() {
        // Only redraws; checked ids held by the list view are not changed here.
        notifyDataSetChanged();
    }

    /**
     * Returns null for an id not seen in the last rebuild.
     */
    public FileItem getFileItemById(long id)
    {
        return itemsById.get(id);
    }
}
