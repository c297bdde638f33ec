/*
 * Builds the header row of each group in a grouped file list: a selection checkbox, an app icon, a
 * title with a file count, a relative time and an optional badge. getView reuses recycled rows
 * through a ViewHolder tag, reads the selection state from the adapter, and wires up
 * GroupCheckListener and GroupClickListener, which call back into this controller and its adapter.
 * On AppFile pages the icon is hidden and the group is titled by its category.
 */
package com.cyvolio.fileexplorer.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.filelist.AppTagInfo;
import com.cyvolio.fileexplorer.filelist.FileConstants;
import com.cyvolio.fileexplorer.filelist.FileUtils;
import com.cyvolio.fileexplorer.controller.FileGroupAdapter.BadgeType;
import com.cyvolio.fileexplorer.controller.FileGroupAdapter.ListSource;
import com.cyvolio.fileexplorer.controller.FileGroupAdapter.RowItem;
import com.cyvolio.fileexplorer.filelist.IconUtils;
import com.cyvolio.fileexplorer.model.TimeUtils;
import com.cyvolio.fileexplorer.model.FileIconHelper;
import com.cyvolio.fileexplorer.provider.dao.FileItem;

import java.util.HashSet;

/**
 * Controller for group header items. Shows icon, title, time and badge and
 * handles the click events.
 */
public class GroupHeaderController extends BaseGroupController {

    public GroupHeaderController(Context context, FileGroupAdapter adapter, ListSource pageType, FileViewInteractionHub owner) {
        super(context, adapter, pageType, owner);
    }

    @Override
    public View getView(View convertView, int position, RowItem item) {
        ViewHolder holder;
        // Child views are looked up once per inflated row and stored in the tag; recycled rows
        // reuse them.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_group_header, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AppTagInfo group = item.group;
        boolean selecting = adapter.isSelectionMode();
        // Starts true, so a group whose items are null or empty shows a checked box.
        boolean isAllChecked = true;
        // Ids are gathered on every bind so that the listener acts on the current group's items.
        HashSet<Long> itemIds = new HashSet<Long>();
        if (null != group.items) {
            for (FileItem itemInfo : group.items) {
                itemIds.add(itemInfo.getId());
                if (!adapter.isItemChecked(itemInfo.getId())) {
                    isAllChecked = false;
                }
            }
        }

        holder.checkBox.setVisibility(selecting ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(isAllChecked);
        // A new listener on every bind captures this row's check state, because rows are recycled
        // across groups.
        holder.checkBox.setOnClickListener(new GroupCheckListener(this, isAllChecked, itemIds));

        // AppFile pages hide the icon; other pages load it from the package name, with a default
        // drawable as fallback.
        if (pageType == ListSource.AppFile) {
            holder.iconContainer.setVisibility(View.GONE);
        } else {
            String iconUrl = IconUtils.getIconUrl(group.packageName);
            FileIconHelper.getInstance(context).loadUri(iconUrl, R.drawable.app_icon_default, holder.icon);
            holder.iconContainer.setVisibility(View.VISIBLE);
        }
        
        // The icon opens the group only outside selection mode and off AppFile pages; setting null
        // clears a listener left behind by a recycled row.
        if (selecting || pageType == ListSource.AppFile) {
            holder.iconContainer.setOnClickListener(null);
        } else {
            holder.iconContainer.setOnClickListener(new GroupClickListener(this, group));
        }

        String title;
        if (pageType == ListSource.AppFile) {
            title = FileUtils.getCategoryName(context, group.fileType, group.path);
        } else {
            // The summary comes first, and the group title is used when the summary is empty.
            title = FileUtils.getGroupSummary(context, group);
            if (TextUtils.isEmpty(title)) {
                title = FileUtils.getGroupTitle(context, group);
            }
        }

        int fileCount = null != group.items ? group.items.size() : 0;
        // A count is appended only for more than one file, using the picture plural for picture
        // groups and the file plural otherwise. For example, a group of 3 pictures appends the
        // items_picture plural for 3.
        if (fileCount > 1) {
            StringBuilder sb = new StringBuilder().append(title);
            boolean isPicture = group.fileType == FileConstants.FileCategory.Picture.ordinal();
            sb.append(context.getResources().getQuantityString(isPicture ? R.plurals.items_picture : R.plurals.items_file, fileCount, fileCount));
            title = sb.toString();
        }

        holder.title.setText(title);
        holder.time.setText(TimeUtils.formatRelativeTime(context, group.createTime));
        // The badge shows for any type other than null or None; its style and text depend on the
        // type.
        if (null != item.groupType && item.groupType != BadgeType.None) {
            holder.titleExtra.setVisibility(View.VISIBLE);

            switch (item.groupType) {
                case BackUpped:
                    holder.titleExtra.setBackground(context.getResources().getDrawable(R.drawable.bg_group_backup));
                    holder.titleExtra.setTextColor(context.getResources().getColor(R.color.group_title_color_backupped));
                    holder.titleExtra.setText(R.string.group_title_extra_backup);
                    break;
                case Expiring:
                    holder.titleExtra.setBackground(context.getResources().getDrawable(R.drawable.bg_group_expired));
                    holder.titleExtra.setTextColor(context.getResources().getColor(R.color.group_title_color_expired));
                    holder.titleExtra.setText(R.string.group_title_extra_expire);
                    break;
                case New:
                    holder.titleExtra.setBackground(context.getResources().getDrawable(R.drawable.bg_group_new));
                    holder.titleExtra.setTextColor(context.getResources().getColor(R.color.group_title_color_new));
                    holder.titleExtra.setText(R.string.group_title_extra_new);
                    break;
                default:
                    break;
            }
        } else {
            holder.titleExtra.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the row's child views, each found once by id.
     */
    static class ViewHolder {
        View iconContainer;
        ImageView icon;
        TextView title;
        TextView titleExtra;
        TextView time;
        CheckBox checkBox;

        public ViewHolder(View view) {
            iconContainer = view.findViewById(R.id.fl_app_icon);
            icon = (ImageView) view.findViewById(R.id.app_icon);
            title = (TextView) view.findViewById(R.id.title);
            titleExtra = (TextView) view.findViewById(R.id.title_extra);
            time = (TextView) view.findViewById(R.id.time);
            checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        }
    }

}
