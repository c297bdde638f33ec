/*
 * Binds one row of the grouped file list. Each row reuses a ViewHolder and shows the first file of
 * its RowItem with an icon, a title and a size. Padding and the divider inset depend on the row's
 * place in its group and on the page type. In selection mode the row shows a checkbox keyed by
 * file id. The click and long-click listeners it attaches send taps back through this controller's
 * adapter, which holds the selection state that every row reads.
 */
package com.cyvolio.fileexplorer.controller;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.filelist.AppTagInfo;
import com.cyvolio.fileexplorer.filelist.FileUtils;
import com.cyvolio.fileexplorer.util.FileFilterUtil;
import com.cyvolio.fileexplorer.model.FileIconHelper;
import com.cyvolio.fileexplorer.provider.dao.FileItem;
import com.cyvolio.fileexplorer.storage.FileSizeFormatter;

public class FileGroupAdapter2 extends BaseGroupController {
    private FileIconHelper imageLoader;

    public FileGroupAdapter2(Context context, FileGroupAdapter adapter, FileGroupAdapter.ListSource source, FileIconHelper imageLoader,
                             FileViewInteractionHub fileViewInteractionHub) {
        super(context, adapter, source, fileViewInteractionHub);
        this.imageLoader = imageLoader;
    }

    @Override
    public View getView(View convertView, int position, FileGroupAdapter.RowItem item) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_group_normal, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Recycled views keep their holder in the tag, so every field below is set again on
            // each bind rather than only when it changes.
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the first file of the row is shown, so a row must carry at least one file.
        FileItem fileItem = item.files.get(0);
        AppTagInfo group = item.group;
        imageLoader.loadIcon(fileItem.getFileAbsolutePath(), holder.icon, 0);
        // Videos in WeChat's folder or its small-video folder show their modify time instead of
        // the file name, but only when that time is set.
        if(FileUtils.isVideoItem(fileItem) && group.dirId != null &&
                (FileFilterUtil.isWechatDir(group.packageName, group.dirId) || FileFilterUtil.isVideoDirId(group.dirId))
                && fileItem.getModifyTime() != null) {
            holder.name.setText(FileFilterUtil.getWechatVideoTitle(context, fileItem.getModifyTime()));
        } else {
            holder.name.setText(fileItem.getFileName());
        }
        // A missing size is formatted as 0 instead of failing on the null.
        holder.size.setText(FileSizeFormatter.formatSize(context, fileItem.getFileSize() != null ? fileItem.getFileSize() : 0L));
        Resources resource = context.getResources();
        int paddingTop = 0;
        // The first item in a group (indexInGroup 0) gets no top padding, and later items get
        // group_normal_padding_top.
        if(item.indexInGroup != 0) {
            paddingTop = resource.getDimensionPixelSize(R.dimen.group_normal_padding_top);
        }
        int paddingLeft = 0;
        // Every page type except AppFile indents the row by the group icon width.
        if(pageType != FileGroupAdapter.ListSource.AppFile) {
            paddingLeft = resource.getDimensionPixelSize(R.dimen.group_icon_width);
        }
        // The bottom padding reuses the top dimension and switches to group_normal_padding_bottom
        // only for the last item in the row.
        int paddingBottom = resource.getDimensionPixelSize(R.dimen.group_normal_padding_top);
        if(item.lastInRow) {
            paddingBottom = resource.getDimensionPixelSize(R.dimen.group_normal_padding_bottom);
        }
        holder.container.setPadding(paddingLeft, paddingTop, holder.container.getPaddingRight(), paddingBottom);

        // 显示分割线
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)
                holder.divider.getLayoutParams();
        // Outside AppFile pages, a divider that is not in the last row starts after the icon
        // width. Otherwise it spans the full width. Both cases are set explicitly so a recycled
        // view never keeps an old margin.
        if(pageType != FileGroupAdapter.ListSource.AppFile && !item.lastInRow) {
            lp.leftMargin = resource.getDimensionPixelSize(R.dimen.group_icon_width);
        } else {
            lp.leftMargin = 0;
        }
        holder.divider.setLayoutParams(lp);

        if(adapter.isSelectionMode()) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // The check state is looked up by file id, not by list position.
            holder.checkBox.setChecked(adapter.isItemChecked(fileItem.getId()));
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // New listeners are made on each bind so that they hold this row's file and group rather
        // than those of a recycled view.
        convertView.setOnClickListener(new GroupItemClickListener(this, fileItem, item));
        convertView.setOnLongClickListener(new GroupItemLongClickListener(this, fileItem));
        return convertView;
    }

    static class ViewHolder {

        View container;
        ImageView icon;
        TextView name;
        TextView size;
        CheckBox checkBox;
        View divider;

        public ViewHolder(View convertView) {
            container = convertView.findViewById(R.id.container);
            icon = (ImageView) convertView.findViewById(R.id.category_icon);
            name = (TextView) convertView.findViewById(R.id.file_name);
            size = (TextView) convertView.findViewById(R.id.file_size);
            checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            divider = convertView.findViewById(R.id.divider);
        }

    }

}
