/*
 * Serves the picture grid. Each cell is made square from the grid's column width and shows a
 * thumbnail decoded at one sixth of the screen width, a favorite badge, a GIF badge and a check
 * mark. Selection lives in a set of positions stored as Long: selectIds and stopSelection replace
 * the set, and getView reads it on each bind. getSelectableItem hides items whose state is not
 * Normal by returning null for them.
 */
package com.cyvolio.fileexplorer.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.model.FavoriteDatabase;
import com.cyvolio.fileexplorer.model.FileIconHelper;
import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.model.ImageUtils;

import java.io.File;
import java.util.HashSet;
import java.util.List;

public class PictureGridAdapter extends ArrayAdapter<FileInfo> implements SelectableAdapter {
    private LayoutInflater inflater;
    private FileIconHelper imageLoader;
    private Context context;
    private boolean selectionMode = false;
    /**
     * Keys are list positions boxed as Long. selectIds stores the caller's set itself, so later
     * changes to that set show up here.
     */
    private HashSet<Long> selectedPositions = new HashSet<Long>();
    private int columnWidth = 0;

    @Override
    public Object getSelectableItem(int position) {
        return getNormalItem(position);
    }

    public PictureGridAdapter(Context context, int textViewResourceId, List<FileInfo> datas, FileIconHelper imageLoader) {
        super(context, textViewResourceId, datas);
        inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
        this.context =context;
        // Sets the decode size, not the cell size. For example, a 1080-pixel-wide screen loads
        // thumbnails at 180 by 180.
        columnWidth = this.context.getResources().getDisplayMetrics().widthPixels/6;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_picture_grid, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Square cells: as tall as the grid's column is wide.
        convertView.getLayoutParams().height = ((GridView) parent).getColumnWidth();
        FileInfo fileInfo = getItem(position);
        // An item with no path clears the thumbnail and hides both badges, so a recycled cell
        // never shows the previous picture.
        if(fileInfo != null && fileInfo.path != null) {
            imageLoader.loadFile(new File(fileInfo.path), columnWidth, columnWidth, R.drawable.grid_default_pic, holder.thumbnail);
            holder.favoriteTag.setVisibility(isProtected(fileInfo) ? View.VISIBLE : View.GONE);
            holder.gifTag.setVisibility(ImageUtils.isGif(fileInfo.path) ? View.VISIBLE : View.GONE);
        } else {
            holder.thumbnail.setImageDrawable(null);
            holder.favoriteTag.setVisibility(View.GONE);
            holder.gifTag.setVisibility(View.GONE);
        }
        // The cast makes the lookup box a Long. Without it an Integer would be boxed and would
        // never match a key in the set.
        boolean checked = selectedPositions.contains((long)position);
        // The checkbox shows only for checked cells, whatever the selection mode is.
        holder.checkBox.setVisibility(checked? View.VISIBLE:View.GONE);
        holder.checkBox.setChecked(checked);
        holder.selectedMark.setSelected(checked);
        return convertView;
    }

    private boolean isProtected(FileInfo fileInfo) {
        // Each bind asks FavoriteDatabase whether the path is a favorite.
        return FavoriteDatabase.getInstance(context).isFavorite(fileInfo.path);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


    @Override
    public void startSelection() {
        selectionMode = true;
    }

    @Override
    public void stopSelection() {
        selectionMode = false;
        // Ending selection also drops every checked position.
        selectedPositions = new HashSet<Long>();
    }

    @Override
    public void selectIds(HashSet ids) {
        // A null set clears the selection instead of being stored.
        if (ids == null) {
            selectedPositions = new HashSet<Long>();
        }
        else {
            selectedPositions = ids;
        }
    }

    public FileInfo getNormalItem(int pos) {
        FileInfo item = getItem(pos);
        // The position must be in range for getItem. Items in any state other than Normal come
        // back as null.
        return item.state != FileInfo.FileState.Normal ? null : item;
    }

    static class ViewHolder{
        ImageView thumbnail;
        View selectedMark;
        CheckBox checkBox;
        View favoriteTag;
        View gifTag;

        ViewHolder(View root) {
            thumbnail = (ImageView)root.findViewById(R.id.picture);
            selectedMark = (View)root.findViewById(android.R.id.icon);
            checkBox = (CheckBox)root.findViewById(R.id.checkbox_gone);
            favoriteTag = root.findViewById(R.id.favorite_tag);
            gifTag = root.findViewById(R.id.gif_tag);
        }
    }
}
